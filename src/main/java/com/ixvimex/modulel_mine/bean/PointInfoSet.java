/*
 * Groups three point-reward entries, each a PointRewardInfo: image border, video border and star.
 * Each entry has a matching Integer pid field. PointInfoSetUtil keeps the last fetched instance in
 * a static field.
 */
package com.ixvimex.modulel_mine.bean;

public class PointInfoSet {
    /**
     * The pid fields are null until set, so unboxing them to int would throw.
     */
    private Integer videoBorderPid;
    private Integer imageBorderPid;
    private Integer starPid;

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
     * Null until set, in which case toString prints null for each.
     */
    private PointRewardInfo imageBorder;
    private PointRewardInfo videoBorder;
    private PointRewardInfo star;

    /**
     * Prints only the three reward objects; the pid fields are left out.
     */
    @Override
    public String toString() {
        return "PointInfoSet{" +
                "imageBorder=" + imageBorder +
                ", videoBorder=" + videoBorder +
                ", star=" + star +
                '}';
    }

    public PointRewardInfo getImageBorder() {
        return imageBorder;
    }

    public void setImageBorder(PointRewardInfo imageBorder) {
        this.imageBorder = imageBorder;
    }

    public PointRewardInfo getVideoBorder() {
        return videoBorder;
    }

    public void setVideoBorder(PointRewardInfo videoBorder) {
        this.videoBorder = videoBorder;
    }

    public PointRewardInfo getStar() {
        return star;
    }

    public void setStar(PointRewardInfo star) {
        this.star = star;
    }
}
