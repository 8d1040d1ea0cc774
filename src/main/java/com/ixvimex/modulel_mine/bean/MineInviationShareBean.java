/*
 * Wraps a single registerUrl string with a getter and a setter.
 */
package com.ixvimex.modulel_mine.bean;

public class MineInviationShareBean {

    String registerUrl;

    public String getRegisterUrl() {
        return registerUrl;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }
}
