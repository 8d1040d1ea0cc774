/*
 * Source-retained field annotation whose companion holds the picture-book study state strings;
 * each constant's value equals its own name.
 */
package com.ixvimex.module_picture_book.bean

/**
 * desc   : 绘本学习状态注解
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD)
annotation class StudyStatus {
    companion object {
        //浏览
        const val VIEWED: String = "VIEWED"

        //下载
        const val DOWNLOADED = "DOWNLOADED"

        //播放
        const val PLAYED = "PLAYED"

        //完成
        const val COMPLETED = "COMPLETED"
    }
}
