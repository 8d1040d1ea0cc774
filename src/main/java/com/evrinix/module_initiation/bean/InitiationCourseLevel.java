/*
 * Serializable course-level record with public fields for intro texts, ids, sort order, class
 * hours, an image file and URL; isLocked defaults to 0 and isSelect to false.
 */
package com.evrinix.module_initiation.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

import java.io.Serializable;

public class InitiationCourseLevel implements Serializable {
    public String introTeachingAim;
    public String introName;
    public Integer isLocked = 0;
    public boolean isSelect = false;
    public int sortOrder;
    public int classHour;
    public String des;
    public String introStudyContent;
    public int id;
    public int courseId;
    public FileResource introImageFile;
    public String imageUrl;
    public String name;
    public String introAge;
}
