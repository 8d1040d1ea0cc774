/*
 * Holds one cartoon album within a level, as listed by CartoonAlbumBean: an id, a display name and
 * an image file. The getters and setters do no checks.
 */
package com.evrinix.module_cartoon.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

/**
 * One cartoon album of a level: its tile's name and picture.
 */
public class CartoonLevelInfo {
    /**
     * Numeric id of the album; it is 0 until it is set.
     */
    private long id;
    private String name;
    private FileResource imageFile;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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
}
