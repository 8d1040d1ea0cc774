/*
 * Callback that reports a boolean value together with an integer position.
 */
package com.evrinix.module_write.readwrite.view;

public interface OnInteractionListener {
    void onInteraction(boolean value, int position);
}
