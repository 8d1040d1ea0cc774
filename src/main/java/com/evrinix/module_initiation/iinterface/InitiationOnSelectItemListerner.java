/*
 * Callback contract that reports a chosen entry by its position and its own object.
 */
package com.evrinix.module_initiation.iinterface;

public interface InitiationOnSelectItemListerner {

    void onSelectItem(int position, Object item);
}
