package com.ixvimex.commonsdk.base.entry;

import java.io.Serializable;

/**
 * A file that the server describes (an image, audio or video): its full URL.
 */
public class FileResource implements Serializable {
    private String assembledUrl;

    public String getAssembledUrl() {
        return assembledUrl;
    }

    /** For fastjson, which fills beans through their setters. */
    public void setAssembledUrl(String assembledUrl) {
        this.assembledUrl = assembledUrl;
    }
}
