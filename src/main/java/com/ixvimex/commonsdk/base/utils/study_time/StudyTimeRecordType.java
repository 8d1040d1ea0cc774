package com.ixvimex.commonsdk.base.utils.study_time;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 学习时长的记录类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface StudyTimeRecordType {
    /** 图文做题 */
    int ENLIGHTEN = 1;
    /** AI*/
    int AI = 2;
    /** 写作 */
    int READ_WRITE = 3;
    /** 闯关 */
    int BARRIER = 4;
    /** 动漫绘本 */
    int CARTOON = 5;
    /** 绘本 */
    int PICTURE_BOOK = 6;
}
