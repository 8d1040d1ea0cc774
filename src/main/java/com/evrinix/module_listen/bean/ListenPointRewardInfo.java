/*
 * Serializable description of one reward item, such as an accessory or border: ids, name,
 * description, type, amounts, price, point amount, SKU amount, fitting type and value file, icon,
 * and display and in-use markers, all behind getters and setters. The static ints EQUIPED (1) and
 * TYPEFITTING (2) are not final.
 */
package com.evrinix.module_listen.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

import java.io.Serializable;

public class ListenPointRewardInfo implements Serializable {

    //已装备
    public static int EQUIPED = 1;
    //配件类型
    public static int TYPEFITTING = 2;

    /**
     * Every numeric field is a boxed Integer, so each reads null until set instead of 0.
     */
    private Integer amount;
    private String des;
    /**
     * Like isUse, an Integer marker whose values the code here does not restrict.
     */
    private Integer display;
    private Integer fixingsType;
    private FileResource fixingsValueFile;
    private FileResource iconImageFile;
    /**
     * The comment on EQUIPED pairs its value 1 with the equipped state.
     */
    private Integer isUse;
    private Integer id;
    private Integer integralAmount;
    private String name;
    private Integer price;
    private Integer skuAmount;
    /**
     * Type code, held separately from fixingsType.
     */
    private Integer type;

    /**
     * Returns the boxed value, which may be null; unboxing it, for example to compare with the int
     * EQUIPED, throws NullPointerException when it is null.
     */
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

    /**
     * May return null; comparing it with the int TYPEFITTING by == unboxes it and throws
     * NullPointerException when it is null.
     */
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

    /**
     * Held apart from type and read through its own getter.
     */
    public Integer getFixingsType() {
        return fixingsType;
    }

    public void setFixingsType(Integer fixingsType) {
        this.fixingsType = fixingsType;
    }

    /**
     * The fitting value is carried as a file resource, not as a plain string.
     */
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

    /**
     * Prints the two FileResource fields through their own toString, and prints any unset field as
     * "null".
     */
    @Override
    public String toString() {
        return "ListenPointRewardInfo{" +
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
}
