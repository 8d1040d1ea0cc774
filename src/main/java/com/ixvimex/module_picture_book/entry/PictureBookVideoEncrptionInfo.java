/*
 * Holds the url from a reply, as delivered to PictureBookVideoEncrptiontListener.
 */
package com.ixvimex.module_picture_book.entry;

public class PictureBookVideoEncrptionInfo {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
