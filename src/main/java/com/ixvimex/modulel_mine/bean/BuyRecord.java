/*
 * Serializable purchase-record entry with an id, a createTime, a type string whose named values
 * are TYPE_ADD and TYPE_REDUCE, and a description.
 */
package com.ixvimex.modulel_mine.bean;

import java.io.Serializable;

public class BuyRecord implements Serializable{
    public static final String TYPE_ADD = "add";
    public static final String TYPE_REDUCE = "reduce";
    public int id;
    public long createTime;
    public String type;
    public String des;
}
