/*
 * Shows the course introduction as a static layout on a horizontal base activity. Its only
 * behaviour is the back button, which closes the screen.
 */
package com.evrinix.module_initiation.activity;

import android.os.Bundle;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.evrinix.module_initiation.R;

/**
 * 课程介绍: the course's introduction, opened from the level pages.
 */
public class InitiationIntroductionAct extends BaseHorizontalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_introduction);
        // The layout must be set first, or this lookup finds no back button.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
