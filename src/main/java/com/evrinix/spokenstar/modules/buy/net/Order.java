/*
 * Serializable holder for an order's numeric id, the result type of OrdersParams.
 */
package com.evrinix.spokenstar.modules.buy.net;

import java.io.Serializable;

public class Order implements Serializable {
    public int id;
}
