/*
 * Serializable holder for a lesson's shareable showcase: title, content, image, open URL and share
 * URL, keyed by a String courseLessonId.
 */
package com.evrinix.module_listen.bean;

import java.io.Serializable;

public class ListenMyShowInfo implements Serializable {

    public String courseLessonId;

    //标题
    public String title;
    //内容
    public String content;

    //图片地址
    public String imageUrl;

    //打开地址
    public String openUrl;
    //分享地址
    public String shareInfoUrl;

}
