/*
 * Single-method callback interface; implementers react to a click that carries no arguments.
 */
package com.evrinix.module_course.iinterface;

public interface CoupleGoBuyListener {
    void onClick();
}
