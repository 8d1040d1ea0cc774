/*
 * Describes one banner slide for the banner library's BannerEntry contract. The library gets the
 * image from getBannerPath, which reads the URL from imageFile, and gets the indicator label from
 * des. actionType is expected to hold one of the string constants below, and actionValue carries
 * data for that action. rootPageUrl is an extra field set by the app rather than part of the slide
 * data.
 */
package com.ixvimex.module_main.bean;

import com.geek.banner.loader.BannerEntry;
import com.ixvimex.commonsdk.base.entry.FileResource;

public class BannerBean implements BannerEntry {
    /**
     * Allowed values of actionType; the strings are the exact text that actionType must equal for
     * a match.
     */
    public static final String NONE = "none"; //仅仅显示图片
    public static final String MESSAGE = "message";
    public static final String INVITE = "invite";
    public static final String PARENT_AREA = "parent_area";
    public static final String INTEGRAL_MALL = "integral_mall";
    public static final String EXTENSION_DETAIL = "extension_detail";

    public static final String COURSE_TRANSITION_PAGE = "course_transition_page";
    public static final String EXCHANGE_CLASS_HOUR = "exchange_class_hour";
    public static final String COURSE_EXTRA = "course_extra";  //额外的课程
    public static final String COURSE_BUY = "course_buy";  //去购买课程

    /**
     * Present here but not in MainAlertBean's action set.
     */
    public static final String   READINGEGGS_GAME = "readingeggs_game";//跳到游戏
    public static final String   H5 = "h5";//跳转h5页面


    private FileResource imageFile;
    /**
     * Boxed, so it is null when the data carries no id.
     */
    private Integer id;
    private String des;
    private String actionType;
    private String actionValue;

    private String rootPageUrl; //自定义添加


    public FileResource getImageFile() {
        return imageFile;
    }

    public void setImageFile(FileResource imageFile) {
        this.imageFile = imageFile;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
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

    /**
     * imageFile must be set before the library asks for the path, because it is dereferenced here
     * without a null check.
     */
    @Override
    public Object getBannerPath() {
        return imageFile.getAssembledUrl();
    }

    /**
     * Returns des as it is, so the indicator gets null when no description was set.
     */
    @Override
    public String getIndicatorText() {
        return des;
    }

    public String getRootPageUrl() {
        return rootPageUrl;
    }

    public void setRootPageUrl(String rootPageUrl) {
        this.rootPageUrl = rootPageUrl;
    }

    /**
     * Prints every field; imageFile appears through its own toString.
     */
    @Override
    public String toString() {
        return "BannerBean{" +
                "imageFile=" + imageFile +
                ", id=" + id +
                ", des='" + des + '\'' +
                ", actionType='" + actionType + '\'' +
                ", actionValue='" + actionValue + '\'' +
                ", rootPageUrl='" + rootPageUrl + '\'' +
                '}';
    }
}
