/*
 * Response holder for getEncrptionUrl, carrying the returned url.
 */
package com.evrinix.mudule_cartoon.net;

public class CartoonVideoEncrptionInfo {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
