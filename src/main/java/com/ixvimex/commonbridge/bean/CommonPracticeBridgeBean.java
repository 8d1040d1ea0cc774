/*
 * Serializable holder for an action type and an action value; both start as empty strings, so
 * getters return null only after a setter stores null.
 */
package com.ixvimex.commonbridge.bean;

import java.io.Serializable;

public class CommonPracticeBridgeBean implements Serializable {

   String  actiontype = "";
   String actionValue = "";

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }
}
