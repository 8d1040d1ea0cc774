package com.ixvimex.commonsdk.base;

import android.view.View;

import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.view.ToolBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Landscape, full-screen activity base: subclasses set their own content view (no toolbar
 * wrapper), the system bars stay hidden, and the waiting dialog is shown by name.
 */
public abstract class BaseHorizontalActivity extends BaseCompatActivity {

    protected String TAG = getClass().getSimpleName();

    {
        barStatus = BAR_ORI;
    }

    @Override
    public Integer setCustomerViewId() {
        return null;
    }

    @Override
    public ToolBar setToolBar() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI(getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI(getWindow().getDecorView());
    }

    /** Event 36 (EventCode.DISMISS_LOADING_DIALOG) closes the waiting dialog. */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier carrier) {
        super.handleEvent(carrier);
        if (carrier.getEventType() == EventCode.DISMISS_LOADING_DIALOG) {
            cancelWaittingDialog();
        }
    }

    public static void hideSystemUI(View decorView) {
        // sticky immersive: a swipe shows the bars for a moment, then they hide again
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public void showWaitingDialog() {
        showWaittingDialog();
    }

    public void showWaitingDialog(String message) {
        showWaittingDialog(message);
    }

    public void dismissWaitingDialog() {
        cancelWaittingDialog();
    }
}
