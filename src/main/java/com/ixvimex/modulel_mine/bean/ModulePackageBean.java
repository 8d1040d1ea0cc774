/*
 * Serializable description of one course package. It holds a code, a module id, cover and intro
 * images, a lock state and expiry times. It also holds text for content, aims and audience, a
 * name, a lesson count, and a select flag that starts false. Named code strings are declared as
 * static fields further down.
 */
package com.ixvimex.modulel_mine.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

import java.io.Serializable;

public class ModulePackageBean implements Serializable{
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * This field is not transient, so it is serialized along with the package data.
     */
    private boolean select = false;
    private String code;  //表示代码
    private int courseModuleId;   //套餐id
    private FileResource coverImageFile;
    private FileResource introImageFile;

    private boolean locked;
    /**
     * expireTimel and expireTime are separate fields with separate accessors, and setting one does
     * not change the other. Both read 0 until set.
     */
    private long expireTimel;

    private String studyContent;  //学习内容
    private String teachAim;  //教学目的
    private String fitStudent;   //适用人群
    private String name;
    private int totalClass;  //课时数


    private long expireTime = 0;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * courseModuleId and totalClass are stored as int but exposed as Integer. Their getters box
     * the value and never return null. Passing null to setCourseModuleId or setTotalClass throws
     * NullPointerException on unboxing.
     */
    public Integer getCourseModuleId() {
        return courseModuleId;
    }

    public void setCourseModuleId(Integer courseModuleId) {
        this.courseModuleId = courseModuleId;
    }

    public FileResource getCoverImageFile() {
        return coverImageFile;
    }

    public void setCoverImageFile(FileResource coverImageFile) {
        this.coverImageFile = coverImageFile;
    }

    public FileResource getIntroImageFile() {
        return introImageFile;
    }

    public void setIntroImageFile(FileResource introImageFile) {
        this.introImageFile = introImageFile;
    }

    public String getStudyContent() {
        return studyContent;
    }

    public void setStudyContent(String studyContent) {
        this.studyContent = studyContent;
    }

    public String getTeachAim() {
        return teachAim;
    }

    public void setTeachAim(String teachAim) {
        this.teachAim = teachAim;
    }

    public String getFitStudent() {
        return fitStudent;
    }

    public void setFitStudent(String fitStudent) {
        this.fitStudent = fitStudent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTotalClass() {
        return totalClass;
    }

    public void setTotalClass(Integer totalClass) {
        this.totalClass = totalClass;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Public static String codes such as "use" or "level_1". They are not final, so they can be
     * reassigned at run time, and nothing in this class reads them or ties them to the code field.
     */
    public static String ACCUMULATED = "accumulated";
    public static String USE = "use";
    public static String ENLIGHTEN = "enlighten";
    public static String ERUPT = "erupt";
    public static String WRITE_EXPERENCE = "read_write_experience";
    public static String EXPERIENCE = "experience";
    public static String WRITE_ACTIVITY = "read_write_activity";
    public static String ACTIVITY = "activity";
    public static String WRITE_LEVEL1 = "level_1";


    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getExpireTimel() {
        return expireTimel;
    }

    public void setExpireTimel(long expireTimel) {
        this.expireTimel = expireTimel;
    }
}
