/*
 * Holds the url field of the reply that is delivered to CartoonVideoEncrptiontListener.
 */
package com.evrinix.module_cartoon.net;

public class CartoonVideoEncrptionInfo {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
