/*
 * Keeps a reference to the MineHorizontalActivity given at construction and does nothing else with
 * it.
 */
package com.evrinix.spokenstar.modules.mine.net;

import com.evrinix.spokenstar.modules.mine.MineHorizontalActivity;

public class MineHorizontalControl {
    private static final String TAG = "MineHorizontalControl";
    MineHorizontalActivity mActivity;

    public MineHorizontalControl(MineHorizontalActivity mActivity) {
        this.mActivity = mActivity;
    }
}
