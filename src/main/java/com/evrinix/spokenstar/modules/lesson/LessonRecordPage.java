/*
 * One page of lesson records plus paging counters; the activity reads only data and hasNext.
 */
package com.evrinix.spokenstar.modules.lesson;

import java.io.Serializable;
import java.util.List;

/**
 * 课程记录分页实体
 */
public class LessonRecordPage implements Serializable {

    public List<LessonRecord> data;
    public int currentPage;
    public int totalPage;
    public int pageSize;
    public boolean hasNext;
    public int totalCount;
}
