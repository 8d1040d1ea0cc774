/*
 * Describes one course package behind private fields with getters and setters: its code, cover and
 * detail images, study content, teaching aim, target students, name, class count, module id, two
 * expiry values, lock state and a UI selection flag. Public static string codes name package
 * states and kinds, as their comments state.
 */
package com.evrinix.module_listen.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

import java.io.Serializable;

public class ListenModulePackageBean implements Serializable {

    /**
     * These codes are static but not final, so any code can reassign them for all users of the
     * class.
     */
    public static String USE = "use";//进行中
    public static String ACTIVITY = "activity";//活动
    public static String EXPERIENCE = "experience";//公开课

    /**
     * These codes carry a read_write_ or level_ prefix, unlike the plain codes above.
     */
    public static String WRITE_LEVEL1 = "level_1";//写立方 LEVEL1
    public static String WRITE_ACTIVITY = "read_write_activity";//写立方 活动
    public static String WRITE_EXPERENCE = "read_write_experience";//写立方 公开课

    /**
     * Four more package codes, again static and not final.
     */
    public static String ERUPT = "erupt";//爆发
    public static String ENLIGHTEN = "enlighten";//启蒙
    public static String ACCUMULATED = "accumulated";//积累
    public static String LIKE_PRIMARY = "like_primary";//像小学生

    private String code;//套餐code
    private FileResource coverImageFile;//封面图
    private FileResource introImageFile;//详情图
    private String studyContent;//主要学习内容
    private String teachAim;//教授目标
    private String fitStudent;//适合学生
    private String name;//名字
    private int totalClass;//总课程数
    private int courseModuleId;
    /**
     * Starts at 0 until it is set.
     */
    private long expireTime = 0;
    private boolean locked;
    /**
     * A separate field from expireTime, with its own getter and setter; neither accessor reads or
     * writes the other.
     */
    private long expireTimel;

    /**
     * Reads the select field, which is declared further down and starts as false.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * UI selection state, kept apart from the package data fields.
     */
    private boolean select = false;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The field is an int, so the value is boxed on return and is never null.
     */
    public Integer getCourseModuleId() {
        return courseModuleId;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws NullPointerException on unboxing.
     */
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

    /**
     * Boxed from the int field, so the result is never null; an unset count reads as 0.
     */
    public Integer getTotalClass() {
        return totalClass;
    }

    /**
     * Passing null throws NullPointerException when the value is unboxed into the int field.
     */
    public void setTotalClass(Integer totalClass) {
        this.totalClass = totalClass;
    }

    /**
     * Returns 0 when no expiry has been set.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * A primitive boolean, so it reads false until set.
     */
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
