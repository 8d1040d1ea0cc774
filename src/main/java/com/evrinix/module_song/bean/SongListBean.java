/*
 * Holds one song entry as parsed from the server. The list adapter reads its name and image file,
 * and the list fragment reads its id and video file.
 */
package com.evrinix.module_song.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

// 歌曲列表Bean
public class SongListBean {

    /**
     * Boxed types here and below can be null when the server omits the field.
     */
    private Integer id;
    private String name;
    private String des;
    private Integer levelId;
    private Integer sortOrder;
    private Integer playTotal;
    /**
     * May be null, and the adapter then clears the cell's cover image instead of loading one.
     */
    private FileResource imageFile;
    /**
     * Supplies the assembled URL that the list fragment passes to the player screen when a cell is
     * tapped.
     */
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
