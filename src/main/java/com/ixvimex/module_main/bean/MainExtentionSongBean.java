/*
 * Holds one song item for the extension area: id, name, description, level, sort position, play
 * count, cover image and video. Every number is boxed, so any field may be null when missing.
 * There is no behaviour beyond getters and setters.
 */
package com.ixvimex.module_main.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

public class MainExtentionSongBean {
    private Integer id;
    private String name;
    private String des;
    /**
     * Boxed, null when absent; no meaning is applied to it inside this class.
     */
    private Integer levelId;
    /**
     * Boxed; callers that sort by it must handle null before comparing.
     */
    private Integer sortOrder;
    /**
     * Boxed, so a missing count is null, not 0 as in MainExtentionCartoonBean.
     */
    private Integer playTotal;
    private FileResource imageFile;
    private FileResource videoFile;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Integer getLevelId() {
        return levelId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getPlayTotal() {
        return playTotal;
    }

    public void setPlayTotal(Integer playTotal) {
        this.playTotal = playTotal;
    }

    public FileResource getImageFile() {
        return imageFile;
    }

    public void setImageFile(FileResource imageFile) {
        this.imageFile = imageFile;
    }

    public FileResource getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(FileResource videoFile) {
        this.videoFile = videoFile;
    }
}
