/*
 * Pairs the share request (Control) with the screen that receives its result (View).
 */
package com.evrinix.spokenstar.modules.share;

public interface WelfareContract {

    interface Control {
        void requesShare();
    }

    interface View {
        void requesShareSuccess(Share share);
    }
}
