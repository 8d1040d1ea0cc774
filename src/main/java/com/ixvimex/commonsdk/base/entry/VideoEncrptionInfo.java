/*
 * Carries the url field of a reply, read through getUrl and written through setUrl.
 */
package com.ixvimex.commonsdk.base.entry;

public class VideoEncrptionInfo {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
