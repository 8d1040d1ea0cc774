package com.ixvimex.modulel_mine.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

/**
 * One item of a parent-area title: its name, icon picture and video.
 */
public class ParentDetailBean {
    private int id;
    private String name;
    private FileResource iconImageFile;
    private FileResource videoFile;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FileResource getIconImageFile() {
        return iconImageFile;
    }

    public FileResource getVideoFile() {
        return videoFile;
    }
}
