/*
 * Groups three rewards, an image border, a video border and a star, each held as a
 * ListenPointRewardInfo next to a matching Integer id field, all behind getters and setters.
 * Unlike the reward class it holds, this class does not implement Serializable.
 */
package com.evrinix.module_listen.bean;

public class ListenPointInfoSet {
    /**
     * Boxed ids that stay null until set. They are stored apart from the reward objects, and
     * nothing here keeps them equal to those objects' ids.
     */
    private Integer videoBorderPid;
    private Integer starPid;
    private Integer imageBorderPid;

    /**
     * Each reward object starts as null, so callers must check before reading its fields.
     */
    private ListenPointRewardInfo imageBorder;
    private ListenPointRewardInfo videoBorder;
    private ListenPointRewardInfo star;

    public Integer getVideoBorderPid() {
        return videoBorderPid;
    }

    public void setVideoBorderPid(Integer videoBorderPid) {
        this.videoBorderPid = videoBorderPid;
    }

    public Integer getStarPid() {
        return starPid;
    }

    public void setStarPid(Integer starPid) {
        this.starPid = starPid;
    }

    public Integer getImageBorderPid() {
        return imageBorderPid;
    }

    public void setImageBorderPid(Integer imageBorderPid) {
        this.imageBorderPid = imageBorderPid;
    }

    /**
     * Prints the three reward objects through their own toString, or "null" for any that are
     * unset, and leaves out the three pid fields.
     */
    @Override
    public String toString() {
        return "ListenPointInfoSet{" +
                "imageBorder=" + imageBorder +
                ", videoBorder=" + videoBorder +
                ", star=" + star +
                '}';
    }

    public ListenPointRewardInfo getImageBorder() {
        return imageBorder;
    }

    public void setImageBorder(ListenPointRewardInfo imageBorder) {
        this.imageBorder = imageBorder;
    }

    public ListenPointRewardInfo getVideoBorder() {
        return videoBorder;
    }

    public void setVideoBorder(ListenPointRewardInfo videoBorder) {
        this.videoBorder = videoBorder;
    }

    public ListenPointRewardInfo getStar() {
        return star;
    }

    public void setStar(ListenPointRewardInfo star) {
        this.star = star;
    }

}
