/*
 * Holds one cartoon item for the extension area: id, name, duration, description, cover image,
 * video and play count. Only the image and video are FileResource objects; the rest are plain
 * values. It has no behaviour beyond getters and setters.
 */
package com.ixvimex.module_main.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

public class MainExtentionCartoonBean {
    private Integer id;
    private String name;
    /**
     * Boxed, null when absent; the unit is not set by this class.
     */
    private Integer timeTotal;
    private String des;
    private FileResource imageFile; //封面
    private FileResource videoFile; //  视频地址

    /**
     * A primitive that defaults to 0, unlike the Integer play count in MainExtentionSongBean, so a
     * missing value reads as zero plays.
     */
    private int playTotal;//计算播放次数

    public int getPlayTotal() {
        return playTotal;
    }

    public void setPlayTotal(int playTotal) {
        this.playTotal = playTotal;
    }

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

    public Integer getTimeTotal() {
        return timeTotal;
    }

    public void setTimeTotal(Integer timeTotal) {
        this.timeTotal = timeTotal;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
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
