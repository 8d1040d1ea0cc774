/*
 * One purchase-history row: a description, a creation timestamp and a type string compared against
 * TYPE_ADD or TYPE_REDUCE.
 */
package com.evrinix.spokenstar.modules.buy.record;

import java.io.Serializable;

public class BuyRecord implements Serializable {
    public static final String TYPE_ADD = "add";
    public static final String TYPE_REDUCE = "reduce";
    public int id;
    public String type;
    public String des;
    public long createTime;
}
