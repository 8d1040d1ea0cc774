/*
 * Shows one fixed layout with no listeners or data of its own. All other behaviour comes from
 * BaseHorizontalActivity.
 */
package com.evrinix.module_initiation.activity;

import android.os.Bundle;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.evrinix.module_initiation.R;

public class InitiationClockInInvaliableAct extends BaseHorizontalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_clock_in_invaliable);

    }
}
