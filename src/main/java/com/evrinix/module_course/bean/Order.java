package com.evrinix.module_course.bean;

import java.io.Serializable;

/**
 * 订单模型
 */
public class Order implements Serializable {

    /**
     * 订单ID
     */
    public int id;
}
