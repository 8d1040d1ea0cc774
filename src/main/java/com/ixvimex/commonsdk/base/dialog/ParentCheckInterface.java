/*
 * Callback that takes a boxed Boolean group-checked state, which can be null.
 */
package com.ixvimex.commonsdk.base.dialog;

public interface ParentCheckInterface {
    void onCheck(Boolean groupChecked);
}
