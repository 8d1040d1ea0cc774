package com.ixvimex.commonsdk.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One choose-the-picture question: the audio that asks it and the pictures to choose from.
 * Passed in a Bundle with putSerializable, so the list given to setItems must be serializable too
 * (an ArrayList is).
 */
public class ChooseQTInfo implements Serializable {

    private String qusUrl;
    private List<AbsChooseItem> items;

    public String getQusUrl() {
        return qusUrl;
    }

    public void setQusUrl(String qusUrl) {
        this.qusUrl = qusUrl;
    }

    public List<AbsChooseItem> getItems() {
        return items;
    }

    public void setItems(List<AbsChooseItem> items) {
        this.items = items;
    }
}
