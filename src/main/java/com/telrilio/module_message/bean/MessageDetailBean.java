/*
 * Plain holder for one message, filled through setters and read by the list row and the detail
 * screen. Implementing Serializable is what lets it travel whole as an Intent extra.
 */
package com.telrilio.module_message.bean;

import java.io.Serializable;

/**
 * One message of the list; handed whole to MessageDetailActivity.
 */
public class MessageDetailBean implements Serializable {
    private long id;
    private String title;
    private String content;
    private String createTime;
    /**
     * The default is false, so a message whose read state is never set shows the unread dot in the
     * list.
     */
    private boolean read;
    /** "h5" opens actionValue as a web page; any other opens the detail screen. */
    private String actionType;
    private String actionValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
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
