/*
 * Callback that receives the row's adapter position and the bound item when a row is picked.
 */
package com.evrinix.module_write.readwrite.adapter;

public interface OnSelectItemListener {
    void onSelectItem(int position,Object o);
}
