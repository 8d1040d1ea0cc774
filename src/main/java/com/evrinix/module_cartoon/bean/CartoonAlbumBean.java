/*
 * Holds one level: its name and the list of cartoon albums in it, each a CartoonLevelInfo. The
 * getters and setters do no checks, so the list may be null.
 */
package com.evrinix.module_cartoon.bean;

import java.util.List;

/**
 * One level of the cartoons with its albums.
 */
public class CartoonAlbumBean {
    private String levelName;
    private List<CartoonLevelInfo> cartoons;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public List<CartoonLevelInfo> getCartoons() {
        return cartoons;
    }

    public void setCartoons(List<CartoonLevelInfo> cartoons) {
        this.cartoons = cartoons;
    }
}
