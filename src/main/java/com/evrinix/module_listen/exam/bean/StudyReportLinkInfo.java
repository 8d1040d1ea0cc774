/*
 * Serializable holder for a report link, so it can be passed between screens in an Intent. All
 * five fields are plain strings with unchecked getters and setters and are null until set.
 */
package com.evrinix.module_listen.exam.bean;

import java.io.Serializable;

/**
 * Link to a study report page (openUrl) with the texts and picture used when it is shared.
 */
public class StudyReportLinkInfo implements Serializable {

    private String openUrl;
    private String title;
    private String content;
    /**
     * An address separate from openUrl that goes with the share texts.
     */
    private String shareInfoUrl;
    private String imageUrl;

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareInfoUrl() {
        return shareInfoUrl;
    }

    public void setShareInfoUrl(String shareInfoUrl) {
        this.shareInfoUrl = shareInfoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
