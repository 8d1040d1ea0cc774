/*
 * Holds one cartoon episode with its id, name, play count, total time, description, and image and
 * video file resources. CartoonDetailAdapter reads the name and image URL. CartoonListFragment
 * reads the video URL and id when an item is tapped.
 */
package com.evrinix.module_cartoon.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

public class CartoonDetailInfo {

    private Integer id;
    private String name;
    /**
     * A primitive int, so it reads 0 until set, while id and timeTotal stay null.
     */
    private int playTotal;
    private Integer timeTotal;
    private String des;

    private FileResource imageFile;
    private FileResource videoFile;

    public int getPlayTotal(){
        return playTotal;
    }

    public void  setPlayTotal(int p){
        playTotal = p;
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
