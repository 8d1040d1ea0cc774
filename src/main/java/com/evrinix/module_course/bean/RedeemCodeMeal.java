/*
 * Holds one course package that a redeem code can be exchanged for: its id, image address, QR text
 * and QR image address, plus a selection flag kept by the client.
 */
package com.evrinix.module_course.bean;

/**
 * 兑换码可兑换的一个课程套餐
 */
public class RedeemCodeMeal {
    private int id;
    private String imageUrl;
    private String qrStr;
    private String qrImageUrl;
    /**
     * Starts false for every parsed package; only setSelect changes it.
     */
    private boolean isSelect = false;//自定义字段,是否选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQrStr() {
        return qrStr;
    }

    public void setQrStr(String qrStr) {
        this.qrStr = qrStr;
    }

    public String getQrImageUrl() {
        return qrImageUrl;
    }

    public void setQrImageUrl(String qrImageUrl) {
        this.qrImageUrl = qrImageUrl;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
