/*
 * Holds new-message flags for the message center's red dots, one per category plus a combined one.
 */
package com.ixvimex.module_main.bean;

/**
 * 消息中心小红点
 */
public class MainNewMessageBean {
    private boolean activity;
    private boolean sys;
    /**
     * Read from its own field; it is not derived from the activity, sys and person flags.
     */
    private boolean all;
    private boolean person;

    public boolean isActivity() {
        return activity;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }

    public boolean isSys() {
        return sys;
    }

    public void setSys(boolean sys) {
        this.sys = sys;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isPerson() {
        return person;
    }

    public void setPerson(boolean person) {
        this.person = person;
    }
}
