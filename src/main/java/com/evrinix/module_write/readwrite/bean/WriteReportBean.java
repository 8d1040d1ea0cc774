package com.evrinix.module_write.readwrite.bean;

/**
 * The study report page of a read-write lesson and its share card.
 */
public class WriteReportBean extends ShowShareInfo {
    private String openUrl;

    public String getOpenUrl() {
        return openUrl;
    }
}
