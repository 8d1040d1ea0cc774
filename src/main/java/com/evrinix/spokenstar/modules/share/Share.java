/*
 * Serializable share content from the invite request: name (used as the share title), description,
 * link address and image URL.
 */
package com.evrinix.spokenstar.modules.share;

import java.io.Serializable;

public class Share implements Serializable{
    public String name;
    public String des;
    public String address;
    public String imageUrl;
}
