/*
 * Holds the state of the current course shown on the main screen: lesson progress, timing, study
 * and check-in flags, and the URLs used to open it. Most numeric fields are boxed and stay null
 * when absent, while status and isClockedToday are primitives with defaults. There is no logic
 * beyond getters and setters, so any rule on these values lives with the callers.
 */
package com.ixvimex.module_main.bean;

public class MainCourseBean {

    /**
     * Defaults to 1, so a bean whose status was never set counts as having a course; only an
     * explicit 0 marks no course.
     */
    private int status = 1;//0:没有课程
    private String courseModuleCode;
    /**
     * Together with nowCourseLessonStep gives progress; for example, a step of 3 with totalClass
     * 10 is the third of ten lessons.
     */
    private Integer totalClass;  //共几课
    private Integer nowCourseLessonStep;    //第几课(课程今天第几课)
    private String courseName;
    private String courseLessonDes;
    private String coverUrl;
    private Integer courseModuleId;
    /**
     * Boxed Long, null when absent; the time unit is not defined in this class.
     */
    private Long openClassTime;
    private Long overTime;
    /**
     * Boxed; a null value is neither 0 nor studying, so callers must check for null before
     * comparing it as an int.
     */
    private Integer isStudyIng;//0:未在学习中,可以开启课程的按钮显示
    private String introDes;
    private String studyContent;

    /**
     * Primitive with default 0, so a missing value reads as not checked in.
     */
    private int isClockedToday = 0;  //0:未打卡  1:已经打卡
    /**
     * Target opened when the course is tapped; separate from rootPageUrl, which points at the
     * course home page.
     */
    private String openUrl;//点击打开课程的跳转地址
    private String rootPageUrl; //自定义添加 课程首页的链接



    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCourseModuleCode() {
        return courseModuleCode;
    }

    public void setCourseModuleCode(String courseModuleCode) {
        this.courseModuleCode = courseModuleCode;
    }

    public Integer getTotalClass() {
        return totalClass;
    }

    public void setTotalClass(Integer totalClass) {
        this.totalClass = totalClass;
    }

    public Integer getNowCourseLessonStep() {
        return nowCourseLessonStep;
    }

    public void setNowCourseLessonStep(Integer nowCourseLessonStep) {
        this.nowCourseLessonStep = nowCourseLessonStep;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseLessonDes() {
        return courseLessonDes;
    }

    public void setCourseLessonDes(String courseLessonDes) {
        this.courseLessonDes = courseLessonDes;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Integer getCourseModuleId() {
        return courseModuleId;
    }

    public void setCourseModuleId(Integer courseModuleId) {
        this.courseModuleId = courseModuleId;
    }

    public Long getOpenClassTime() {
        return openClassTime;
    }

    public void setOpenClassTime(Long openClassTime) {
        this.openClassTime = openClassTime;
    }

    public Long getOverTime() {
        return overTime;
    }

    public void setOverTime(Long overTime) {
        this.overTime = overTime;
    }

    public Integer getIsStudyIng() {
        return isStudyIng;
    }

    public void setIsStudyIng(Integer isStudyIng) {
        this.isStudyIng = isStudyIng;
    }

    public String getIntroDes() {
        return introDes;
    }

    public void setIntroDes(String introDes) {
        this.introDes = introDes;
    }

    public String getStudyContent() {
        return studyContent;
    }

    public void setStudyContent(String studyContent) {
        this.studyContent = studyContent;
    }

    public int getIsClockedToday() {
        return isClockedToday;
    }

    public void setIsClockedToday(int isClockedToday) {
        this.isClockedToday = isClockedToday;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getRootPageUrl() {
        return rootPageUrl;
    }

    public void setRootPageUrl(String rootPageUrl) {
        this.rootPageUrl = rootPageUrl;
    }
}
