/*
 * Holds a coupon template's name and description. It is Serializable, so it can travel in an
 * Intent or Bundle.
 */
package com.evrinix.module_course.bean;

import java.io.Serializable;

/**
 * 优惠券模板信息
 */
public class CourseMealCoupon implements Serializable {
    private String name;
    private String des;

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
}
