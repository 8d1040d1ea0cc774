/*
 * Room entity holding a saved playback position for one student, series and season. Column names
 * come from companion constants so that DAO queries use the same strings. Episode and name fields
 * are nullable and default to null.
 */
package com.evrinix.module_video.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows are keyed by updateTime, so every stored record needs a distinct millisecond timestamp.
 */
@Entity(tableName = "VIDEORECORDLOCAL")
data class VideoRecordLocal(
    val episodeId: Int? = null,
    val name: String? = null,
    @ColumnInfo(name = COLUMN_SEASON_ID)
    val seasonId: Int,
    val seasonName: String? = null,
    @ColumnInfo(name = COLUMN_SERIES_ID)
    val seriesId: Int,
    val seriesName: String? = null,
    @ColumnInfo(name = COLUMN_VIDEOPOSITION)
    val positionMs: Long,
    @PrimaryKey
    @ColumnInfo(name = COLUMN_TIMESTAMP)
    val updateTime: Long,
    @ColumnInfo(name = COLUMN_STUDENT_ID)
    val studentId: Int) {

    companion object {
        const val TABLE_NAME = "VIDEORECORDLOCAL"

        const val COLUMN_SEASON_ID = "seasonId"

        const val COLUMN_VIDEOPOSITION = "positionMs"

        const val COLUMN_TIMESTAMP = "updateTime"

        const val COLUMN_STUDENT_ID = "studentId"

        const val COLUMN_SERIES_ID = "seriesId"

    }
}
