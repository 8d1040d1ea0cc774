package com.ixvimex.modulel_mine.bean;

/**
 * An entry of the operation manual: its name and the picture it opens.
 */
public class MineOptionBean {
    private String name;
    private String actionValue;

    public String getName() {
        return name;
    }

    public String getActionValue() {
        return actionValue;
    }
}
