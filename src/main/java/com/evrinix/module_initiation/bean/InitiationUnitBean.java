/*
 * Holds a unit name, a selection flag and a position, defaulting to false and 0.
 */
package com.evrinix.module_initiation.bean;

public class InitiationUnitBean {
    public String unitName;
    public boolean isSelect = false;
    public int curPos = 0;
}
