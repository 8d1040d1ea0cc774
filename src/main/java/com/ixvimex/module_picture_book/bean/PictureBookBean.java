/*
 * Holds one picture book's fields as decoded from the server, with a getter and setter per field
 * and no logic. Absent numbers read as 0 and absent objects and strings as null.
 */
package com.ixvimex.module_picture_book.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

/**
 * A picture book of the older landscape flow: its cover, author, which of watch / listen /
 * follow-read are open (1 = open) and the follow-read record's status. fastjson fills it through
 * the setters.
 */
public class PictureBookBean {
    private int id;
    private String name;
    /**
     * Null when the response has no image.
     */
    private FileResource imageFile;
    private String authorName;
    /**
     * Watch, listen and follow-read flags: 1 opens that way of reading the book; 0, also the value
     * when absent, leaves it closed.
     */
    private int isWatch;
    private int isListen;
    private int isFollowRead;
    /**
     * The follow-read record's status code, with statusDesc holding its text.
     */
    private int recordStatus;
    private String statusDesc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FileResource getImageFile() {
        return imageFile;
    }

    public void setImageFile(FileResource imageFile) {
        this.imageFile = imageFile;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getIsWatch() {
        return isWatch;
    }

    public void setIsWatch(int isWatch) {
        this.isWatch = isWatch;
    }

    public int getIsListen() {
        return isListen;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }

    public int getIsFollowRead() {
        return isFollowRead;
    }

    public void setIsFollowRead(int isFollowRead) {
        this.isFollowRead = isFollowRead;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
