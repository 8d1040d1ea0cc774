/*
 * Holds the single url value that the song encryption call returns inside AbsData.
 */
package com.evrinix.module_song.entry;

public class SongVideoEncrptionInfo {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
