/*
 * Keeps a landscape screen in sticky immersive mode by hiding the status and navigation bars
 * whenever the activity starts or resumes.
 */
package com.evrinix.spokenstar.modules.base;

import android.os.Bundle;
import android.view.View;

/**
 * 横向显示
 */

public class BaseHorizontalActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 隐藏状态栏和导航栏
     */
    public static void hideSystemUI(View mDecorView) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        mDecorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied again in onResume, as flags set here can be cleared while the activity is in the
        // background.
        hideSystemUI(getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI(getWindow().getDecorView());
    }
}
