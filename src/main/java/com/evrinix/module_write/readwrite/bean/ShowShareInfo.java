/*
 * Title, text, link and picture of a share card, behind getters only; WriteReportBean extends it
 * with the report page address.
 */
package com.evrinix.module_write.readwrite.bean;

/**
 * The WeChat share card of a work.
 */
public class ShowShareInfo {
    private String title;
    private String content;
    private String shareInfoUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareInfoUrl() {
        return shareInfoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
