/*
 * Serializable holder of five public strings, read and set directly with no accessors.
 */
package com.ixvimex.modulel_mine.bean;

import java.io.Serializable;

public class Share implements Serializable {
    public String name;
    public String address;
    public String des;
    public String imageUrl;
    public String inviteGiveGift;
}
