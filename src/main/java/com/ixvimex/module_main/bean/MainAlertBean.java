/*
 * Carries one popup alert for the main screen: an image, a day count and an action. Its action
 * constants repeat BannerBean's set except READINGEGGS_GAME, so an alert with that action type
 * matches none of them. The class has no behaviour beyond getters and setters.
 */
package com.ixvimex.module_main.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

public class MainAlertBean {
    /**
     * Allowed values of actionType, compared as exact strings.
     */
    public static final String NONE = "none";//仅仅显示图片
    public static final String MESSAGE = "message";
    public static final String INVITE = "invite";
    public static final String PARENT_AREA = "parent_area";
    public static final String INTEGRAL_MALL = "integral_mall";
    public static final String EXTENSION_DETAIL = "extension_detail";

    public static final String COURSE_TRANSITION_PAGE = "course_transition_page";
    public static final String EXCHANGE_CLASS_HOUR = "exchange_class_hour";
    public static final String COURSE_EXTRA = "course_extra";  //额外的课程
    public static final String COURSE_BUY = "course_buy";  //去购买课程
    public static final String H5 = "h5";//跳转h5页面


    /**
     * A String here, unlike BannerBean's Integer id, so the two ids cannot be compared directly.
     */
    private String id;
    private FileResource imageFile;
    /**
     * Boxed, so it is null when absent; unboxing it without a check throws NullPointerException.
     */
    private Integer dayNum;
    private String actionType;
    private String actionValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FileResource getImageFile() {
        return imageFile;
    }

    public void setImageFile(FileResource imageFile) {
        this.imageFile = imageFile;
    }

    public Integer getDayNum() {
        return dayNum;
    }

    public void setDayNum(Integer dayNum) {
        this.dayNum = dayNum;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }
}
