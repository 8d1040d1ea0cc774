package com.evrinix.mudule_cartoon.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

/**
 * Data for one cartoon episode from the detail list request, with cover and video given as
 * FileResource.
 */
public class CartoonDetailInfo {
    /**
     * id and timeTotal are boxed and stay null if never set, while playTotal is a primitive and
     * reads 0.
     */
    private Integer id;
    private String name;

    private int playTotal;
    private Integer timeTotal;
    private String des;
    private FileResource imageFile;
    /**
     * Its assembled URL is what CartoonListFragment passes to the player.
     */
    private FileResource videoFile;


    /**
     * @return the playTotal
     */
    public int getPlayTotal() {
        return playTotal;
    }

    /**
     * @param playTotal the playTotal to set
     */
    public void setPlayTotal(int playTotal) {
        this.playTotal = playTotal;
    }


    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the timeTotal
     */
    public Integer getTimeTotal() {
        return timeTotal;
    }

    /**
     * @param timeTotal the timeTotal to set
     */
    public void setTimeTotal(Integer timeTotal) {
        this.timeTotal = timeTotal;
    }

    /**
     * @return the des
     */
    public String getDes() {
        return des;
    }

    /**
     * @param des the des to set
     */
    public void setDes(String des) {
        this.des = des;
    }


    /**
     * @return the imageFile
     */
    public FileResource getImageFile() {
        return imageFile;
    }

    /**
     * @param imageFile the imageFile to set
     */
    public void setImageFile(FileResource imageFile) {
        this.imageFile = imageFile;
    }


    /**
     * @return the videoFile
     */
    public FileResource getVideoFile() {
        return videoFile;
    }

    /**
     * @param videoFile the videoFile to set
     */
    public void setVideoFile(FileResource videoFile) {
        this.videoFile = videoFile;
    }
}
