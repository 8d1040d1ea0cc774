package com.evrinix.module_write.readwrite.bean;

/**
 * One slide of a child's work: a picture (or an .mp4) with the recorded audio; type 1 is a chant,
 * 2 a free follow-read.
 */
public class ShowItemData {
    private String pictureUrl;
    private String mediaUrl;
    private int type;
    private String readWriteId;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getType() {
        return type;
    }

    public String getReadWriteId() {
        return readWriteId;
    }
}
