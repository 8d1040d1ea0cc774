/*
 * Callback contract that receives a raw MotionEvent and returns whether the implementer consumed
 * it.
 */
package com.evrinix.module_initiation.iinterface;

import android.view.MotionEvent;

public interface InitiationMyOnTouchListener {

    boolean onTouch(MotionEvent ev);
}
