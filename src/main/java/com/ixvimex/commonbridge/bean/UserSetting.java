/*
 * Public-field holder of per-user state: current module, course counts and type, and boolean
 * switches that all default to true except showEnlightenPunchClock and havePunchClockCourse.
 */
package com.ixvimex.commonbridge.bean;

import java.util.List;

public class UserSetting {
    public boolean isNewUser = true;
    public String nowModuleId = "";
    public String nowModuleCode = "experience";
    /**
     * No initializer, so this list is null until assigned; check it before iterating.
     */
    public List<String> moduleCodes;
    public int totalCourseLesson = 0;
    public boolean showEnlightenPunchClock = false;
    public boolean buyCourseMeal = true;    //app中是否需要购课套餐  ，需要  true
    public int nowCourseType = 1;           // 课程类型
    public boolean havePunchClockCourse = false;  //是否有打卡课
    public boolean transition=true;//过渡动画
    public boolean experience=true;//体验课
    public boolean courseTaken=true;//已购课程
    public boolean parentZone=true;///家长专区
    public boolean extracurricular=true;//课外活动
    public boolean beInClass=true;//正在上课
    public boolean mineCenter=true;//我的中心
    public boolean homePage=true;//首页
}
