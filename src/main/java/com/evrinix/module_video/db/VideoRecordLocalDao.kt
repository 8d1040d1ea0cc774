/*
 * Room DAO for the local playback table. Inserts return a Completable, and lookups return a Single
 * matched on student and series, optionally narrowed by season. insert builds the entity from
 * plain ids and stamps it with the current time unless a timestamp is given.
 */
package com.evrinix.module_video.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface VideoRecordLocalDao {

    /**
     * Room's default conflict strategy aborts, so a row that repeats an updateTime makes the
     * Completable end in error.
     */
    @Insert
    fun insertVideoRecord(videoRecordLocal: VideoRecordLocal): Completable

    @Delete
    fun delete(videoRecordLocal: VideoRecordLocal)

    @Query("delete from ${VideoRecordLocal.TABLE_NAME} where ${VideoRecordLocal.COLUMN_STUDENT_ID} = :studentId")
    fun deleteRecordsByStudent(studentId: String)

    /**
     * Room's Single errors with EmptyResultSetException when no row matches. When several rows
     * match, only the first is emitted, and with no ORDER BY which row that is isn't defined.
     */
    @Query("select * from ${VideoRecordLocal.TABLE_NAME} where ${VideoRecordLocal.COLUMN_STUDENT_ID} = :studentId and ${VideoRecordLocal.COLUMN_SERIES_ID} = :videoSeriesId and ${VideoRecordLocal.COLUMN_SEASON_ID} = :videoSeasonId")
    fun findRecordBySeason(studentId: Int, videoSeriesId: Int, videoSeasonId: Int): Single<VideoRecordLocal>

    /**
     * Matches any season of the series, so several rows can qualify.
     */
    @Query("select * from ${VideoRecordLocal.TABLE_NAME} where ${VideoRecordLocal.COLUMN_STUDENT_ID} = :studentId and ${VideoRecordLocal.COLUMN_SERIES_ID} = :videoSeriesId")
    fun findRecordBySeries(studentId: Int, videoSeriesId: Int): Single<VideoRecordLocal>

    /**
     * The default timestampMs also becomes the primary key.
     */
    fun insert(
        studentId: Int, videoSeriesId: Int, videoSeasonId: Int,
        videoEpisodeId: Int, videoPosition: Long,
        timestampMs: Long = System.currentTimeMillis()
    ): Completable {
        // The first positional argument fills episodeId, while name, seasonName and seriesName
        // stay null.
        val record = VideoRecordLocal(
            videoEpisodeId,
            seasonId = videoSeasonId,
            seriesId = videoSeriesId,
            positionMs = videoPosition,
            updateTime = timestampMs,
            studentId = studentId
        )
        return insertVideoRecord(record)
    }
}
