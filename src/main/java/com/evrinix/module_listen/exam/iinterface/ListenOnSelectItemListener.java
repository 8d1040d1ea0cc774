/*
 * Declares one callback that takes an integer index and an arbitrary object.
 */
package com.evrinix.module_listen.exam.iinterface;

public interface ListenOnSelectItemListener {
    public void onSelectItem(int index, Object info);
}
