/*
 * Holds a course module's descriptive content for display: name, code, introduction text, study
 * content, teaching aim, image URLs, lesson counts and open time. All state is private fields with
 * plain getters and setters, and nothing is computed or validated. The field comments show sample
 * text for the descriptive strings.
 */
package com.evrinix.module_course.bean;

public class CourseMainLessonInfo {

    //课程名称
    private  String courseModuleName;
    /**
     * 针对课程进行介绍
     * <p>
     * 本课程是针对学习英文的学生设计的读写课程，注重学生对英文知识的综合掌握，注重培养学生的阅读习惯、写作能力等等。
     */
    private String introDes;
    /**
     * 具体学习内容介绍
     * <p>
     * 包括拼读、绘本、阅读、写作、分级阅读等等。
     */
    private String studyContent;
    /**
     * 模块内课程数量
     */
    private Integer classHour;

    /**
     * openClassTime is a boxed Long that is null until set, unlike the primitive long of the same
     * name in CourseMeal. Unboxing an unset value throws NullPointerException.
     */
    public Long getOpenClassTime() {
        return openClassTime;
    }

    public void setOpenClassTime(Long openClassTime) {
        this.openClassTime = openClassTime;
    }

    //开课时间
    private Long openClassTime;

    /**
     * totalClass is a primitive int that defaults to 0. It is kept apart from classHour, which per
     * its field comment counts the lessons in the module.
     */
    public int getTotalClass() {
        return totalClass;
    }

    public void setTotalClass(int totalClass) {
        this.totalClass = totalClass;
    }

    private int totalClass;


    /**
     * 本课程的教学目标
     * <p>
     * 巩固学生的音标读音基础，拓宽英文知识面，提升自己综合使用英文的能力。
     */
    private String teachAim;

    public String getTeachAim() {
        return teachAim;
    }

    public void setTeachAim(String teachAim) {
        this.teachAim = teachAim;
    }


    /**
     * 课程图片:URL
     */
    private String introLongImg;


    /**
     * 课程模块编号
     */
    private  String courseModuleCode;

    public String getCourseModuleCode() {
        return courseModuleCode;
    }

    public void setCourseModuleCode(String courseModuleCode) {
        this.courseModuleCode = courseModuleCode;
    }

    /**
     * classHour is a boxed Integer, so null here means the count was never set, as distinct from
     * zero lessons.
     */
    public Integer getClassHour() {
        return classHour;
    }

    public void setClassHour(Integer classHour) {
        this.classHour = classHour;
    }

    /**
     * courseLessonDes is the main-page text, kept separate from introDes and studyContent; each is
     * set and read independently.
     */
    public String getCourseLessonDes() {
        return courseLessonDes;
    }

    public void setCourseLessonDes(String courseLessonDes) {
        this.courseLessonDes = courseLessonDes;
    }

    /**
     * 课程主页面   介绍的文字。。。
     */
    private String courseLessonDes;

    /**
     * 课程模块缩略图URL
     */
    private String courseModuleImageUrl;

    /**
     * courseModuleImageUrl is the thumbnail, while introLongImg holds a separate course image URL.
     */
    public String getCourseModuleImageUrl() {
        return courseModuleImageUrl;
    }

    public void setCourseModuleImageUrl(String courseModuleImageUrl) {
        this.courseModuleImageUrl = courseModuleImageUrl;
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

    public String getCourseModuleName() {
        return courseModuleName;
    }

    public void setCourseModuleName(String courseModuleName) {
        this.courseModuleName = courseModuleName;
    }

    public String getIntroLongImg() {
        return introLongImg;
    }

    public void setIntroLongImg(String introLongImg) {
        this.introLongImg = introLongImg;
    }
}
