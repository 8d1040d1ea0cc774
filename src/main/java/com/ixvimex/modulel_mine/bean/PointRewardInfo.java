/*
 * Serializable bean for one reward item: an id, name and description, several Integer quantities
 * and codes, two FileResource references and the display and isUse values, each with a plain
 * getter and setter that does no checking. MarketListFragment and PointMallBagListFragment use it
 * as their list item type, and toString prints every instance field.
 */
package com.ixvimex.modulel_mine.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

import java.io.Serializable;

public class PointRewardInfo implements Serializable {
    /**
     * These codes are static, so every instance shares the values 1 and 2; nothing in this class
     * compares a field against them.
     */
    public static int EQUIPED = 1;
    public static int TYPEFITTING = 2;
    /**
     * The fields use Integer rather than int, so a value the source never set stays null, and
     * unboxing such a getter's result into an int throws a NullPointerException.
     */
    private Integer id;
    private String name;
    /**
     * 描述
     */
    private String des;
    private Integer type;
    private Integer amount;
    private Integer price;

    private Integer integralAmount;

    private Integer skuAmount;

    private Integer fixingsType;
    /**
     * The field is stored and returned by reference: the getter hands back the same FileResource
     * object, so changes made through it show up in this bean.
     */
    private FileResource fixingsValueFile;
    /**
     * 图标
     */
    private FileResource iconImageFile;

    private Integer display;

    private Integer isUse;

    /**
     * Built by plain string concatenation, so null fields print as null and both FileResource
     * fields print through their own toString; the static codes are left out.
     */
    @Override
    public String toString() {
        return "PointRewardInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", des='" + des + '\'' +
                ", type=" + type +
                ", amount=" + amount +
                ", price=" + price +
                ", integralAmount=" + integralAmount +
                ", skuAmount=" + skuAmount +
                ", fixingsType=" + fixingsType +
                ", fixingsValueFile=" + fixingsValueFile +
                ", iconImageFile=" + iconImageFile +
                ", display=" + display +
                ", isUse=" + isUse +
                '}';
    }

    public Integer getIsUse() {
        return isUse;
    }

    public void setIsUse(Integer isUse) {
        this.isUse = isUse;
    }

    public Integer getDisplay() {
        return display;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getIntegralAmount() {
        return integralAmount;
    }

    public void setIntegralAmount(Integer integralAmount) {
        this.integralAmount = integralAmount;
    }

    public Integer getSkuAmount() {
        return skuAmount;
    }

    public void setSkuAmount(Integer skuAmount) {
        this.skuAmount = skuAmount;
    }

    public Integer getFixingsType() {
        return fixingsType;
    }

    public void setFixingsType(Integer fixingsType) {
        this.fixingsType = fixingsType;
    }

    public FileResource getFixingsValueFile() {
        return fixingsValueFile;
    }

    public void setFixingsValueFile(FileResource fixingsValueFile) {
        this.fixingsValueFile = fixingsValueFile;
    }

    public FileResource getIconImageFile() {
        return iconImageFile;
    }

    public void setIconImageFile(FileResource iconImageFile) {
        this.iconImageFile = iconImageFile;
    }
}
