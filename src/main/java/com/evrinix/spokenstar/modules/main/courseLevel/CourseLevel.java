package com.evrinix.spokenstar.modules.main.courseLevel;

import java.io.Serializable;

/** 
 * @描述: 课程等级  
 */
public class CourseLevel implements Serializable {
    /** 课时ID  */
    public int id;
    /** 课程分类名称  */
    public String name;
    /** 描述  */
    public String des;
    /** 图片地址  */
    public String imageUrl;
    /** 课表ID  */
    public int courseId;
    /** 排序号  */
    public int sortOrder;
    /** 总共课时  */
    public int classHour;

}
