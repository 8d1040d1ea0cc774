/*
 * Declares one no-argument method, onBtnClick, for implementers to handle.
 */
package com.ixvimex.commonsdk.base.dialog;

public interface OnBtnClickL {
    void onBtnClick();
}
