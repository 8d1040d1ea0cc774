/*
 * Mutable bean for one lesson entry: ids, names, image URLs, sort order, lock state and group
 * data, plus several int and String codes whose meanings are given in the field comments.
 * MainCourseUnitBean holds a list of these next to a group bean. Apart from toString, only
 * getWriteLong computes anything; it reads courseType and readWriteTransitionType to produce a
 * skill code. A new instance starts with courseType 4, transitionType "0", status 0, stepNum 0,
 * isExperience 0 and every boolean false.
 */
package com.evrinix.module_course.bean;

public class ClientFixedCourseLessonDto {

    /**
     * 课程背景图片URL
     */
    private String backgroundImageUrl;

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    private boolean isNextWeek = false;//是否是下周的课程

    public boolean isNextWeek() {
        return isNextWeek;
    }

    public void setNextWeek(boolean nextWeek) {
        isNextWeek = nextWeek;
    }

    /**
     * Defaults to 4, the only value at which getWriteLong looks at readWriteTransitionType. Any
     * other courseType makes getWriteLong return 4 whatever the transition type holds.
     */
    private int courseType = 4;

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * 第进阶班多少课，类型
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * transitionType = ReadWrite 的时候，这个代表（读写课模块中的）转化类型； transitionType = PrimarySchool 的时候，这个代表的是每一个组的名称。
     */
    private String readWriteTransitionType;//游戏类型

    public String getReadWriteTransitionType() {

        return readWriteTransitionType;
    }

    /**
     * 游戏类型
     *
     * @param readWriteTransitionType
     */
    public void setReadWriteTransitionType(String readWriteTransitionType) {
        this.readWriteTransitionType = readWriteTransitionType;
    }

    /**
     * 是否是体验课 1 是体验课
     */
    private int isExperience = 0;

    /**
     * Uses an int flag rather than a boolean. Per the field comment, 1 marks an experience lesson;
     * the default is 0.
     */
    public int getIsExperience() {
        return isExperience;
    }

    public void setIsExperience(int isExperience) {
        this.isExperience = isExperience;
    }

    /**
     * -1： 预习课或者体验课
     * 0    白课
     * <p>
     * 1    带课
     * 2    答案课
     * <p>
     * 3    视频课
     */
    private int status = 0;

    /**
     * Returns the raw code described on the field. setStatus does no range check, so a value
     * outside -1 to 3 is stored unchanged.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 1为今天课程
     */

    private int rv_lesson;

    /**
     * Per the field comment, 1 marks today's lesson. The field has no initializer, so it starts at
     * 0.
     */
    public int getRv_lesson() {
        return rv_lesson;
    }

    public void setRv_lesson(int rv_lesson) {
        this.rv_lesson = rv_lesson;
    }

    /**
     * listening_turn 听取方向还是转弯
     * listening_picture 辨别相似星球
     * missions_number 选出正确的陨石
     * number_with_letter 找到正确的指令
     * user_picture_book 学习最有效的一条命令并把它写出来
     * counting_board 学习积分板并写出他身上闪亮的数字
     */
    private String courseModuleCode;

    /**
     * Holds a module code string. The field comment lists known codes such as listening_turn and
     * counting_board, but nothing here checks the value against that list.
     */
    public String getCourseModuleCode() {
        return courseModuleCode;
    }

    public void setCourseModuleCode(String courseModuleCode) {
        this.courseModuleCode = courseModuleCode;
    }

    /**
     * 根据transitionType 找到courseYouthLesson或者curculumLesson
     * courseYouth 中学
     * curculum 中学
     * Primary 小学
     * ReadWrite 读写课
     * <p>
     * transitionType 为 PrimarySchool 的时候，需要对课程按照组进行分类。组的名称是readWriteTransitionType
     * <p>
     * ReadWrite 读写课，拉取readWriteTransitionType这个课程模块里面的详细内容，然后展示。
     * courseYouth
     * ClientCourseLessonDto
     * ClientFixedCourseLessonDto
     * ReadWriteDto
     *
     * Primary /团体课
     */
    private String transitionType = "0";

    /**
     * Defaults to the string "0" rather than null. On a fresh instance, an equals test against
     * names such as ReadWrite or PrimarySchool returns false instead of throwing.
     */
    public String getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(String transitionType) {
        this.transitionType = transitionType;
    }

    /**
     * 是否是一对二或者一对多
     */
    private boolean inClass = false;

    /**
     * Per the field comment, true marks a one-to-two or one-to-many class; the default is false.
     */
    public boolean isInClass() {
        return inClass;
    }

    public void setInClass(boolean inClass) {
        this.inClass = inClass;
    }

    /**
     * 课程ID
     */
    private Integer courseLessonId;

    /**
     * Boxed Integer, so it is null until set; code that unboxes it, for example into an int,
     * throws NullPointerException on an unset entry.
     */
    public Integer getCourseLessonId() {
        return courseLessonId;
    }

    public void setCourseLessonId(Integer courseLessonId) {
        this.courseLessonId = courseLessonId;
    }

    /**
     * 课程名称
     */
    private String courseLessonName;

    public String getCourseLessonName() {
        return courseLessonName;
    }

    public void setCourseLessonName(String courseLessonName) {
        this.courseLessonName = courseLessonName;
    }

    /**
     * 课程封面图片URL
     */
    private String courseLessonCoverUrl;

    public String getCourseLessonCoverUrl() {
        return courseLessonCoverUrl;
    }

    public void setCourseLessonCoverUrl(String courseLessonCoverUrl) {
        this.courseLessonCoverUrl = courseLessonCoverUrl;
    }

    /**
     * 封面图片ID
     */
    private Integer coverFileId;

    public Integer getCoverFileId() {
        return coverFileId;
    }

    public void setCoverFileId(Integer coverFileId) {
        this.coverFileId = coverFileId;
    }

    /**
     * 排序号，数值越小排在越靠前
     */
    private Integer sortOrder;

    /**
     * Per the field comment, a smaller number sorts earlier. The value is null until set, so a
     * comparator that unboxes it fails on entries that have no sort order.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    private boolean locked = false;

    /**
     * Starts false, so a lesson is unlocked unless setLocked(true) is called.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * 组id
     */
    private Integer groupId;

    /**
     * groupId and groupName are independent fields; nothing here keeps them consistent with each
     * other or with readWriteTransitionType.
     */
    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * 组名称
     */
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 0为无内容课程，1为有内容课程。
     */
    private int stepNum = 0;


    /**
     * Maps the lesson to a skill code and defaults to 4 (write). Only when courseType is 4 is
     * readWriteTransitionType checked: "spelling" gives 5, "user_picture_book" gives 6, anything
     * else stays 4. A null readWriteTransitionType also gives 4.
     */
    public int getWriteLong() {
        // Example: courseType 4 with readWriteTransitionType "user_picture_book" goes from 4 to 6.
        // courseType 3 with "spelling" skips the inner check and stays 4.
        int t = 4; // 0 无效 // 1听 //2 说 // 3读 // 4写
        if (courseType == 4) {
            // equals is called on the literal rather than on the field, which is why a null
            // readWriteTransitionType falls through to 4 without a NullPointerException.
            if ("spelling".equals(readWriteTransitionType)) {
                t = 5;
            } else if ("user_picture_book".equals(readWriteTransitionType)) {
                t = 6;
            }
        }
        return t;
    }

    @Override
    public String toString() {
        // Prints every field except stepNum. The value from getWriteLong is not included either.
        return "ClientFixedCourseLessonDto{" +
                "index=" + index +
                ", courseLessonId=" + courseLessonId +
                ", courseLessonName='" + courseLessonName + '\'' +
                ", courseLessonCoverUrl='" + courseLessonCoverUrl + '\'' +
                ", backgroundImageUrl='" + backgroundImageUrl + '\'' +
                ", coverFileId=" + coverFileId +
                ", sortOrder=" + sortOrder +
                ", locked=" + locked +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", inClass=" + inClass +
                ", transitionType='" + transitionType + '\'' +
                ", readWriteTransitionType='" + readWriteTransitionType + '\'' +
                ", courseModuleCode='" + courseModuleCode + '\'' +
                ", status=" + status +
                ", isExperience=" + isExperience +
                ", courseType=" + courseType +
                ", isNextWeek=" + isNextWeek +
                ", rv_lesson=" + rv_lesson +
                '}';
    }

    /**
     * Per its field comment, 0 marks a lesson without content and 1 a lesson with content. No
     * other values are rejected.
     */
    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }
}
