/*
 * Base activity that lets users close a screen by swiping from the left edge, reports each screen
 * to Umeng analytics while it is in the foreground, and manages one waiting dialog shared by
 * subclasses. showWaittingDialog reuses or creates the dialog; cancelWaittingDialog, finish and
 * onDestroy dismiss it and clear the field, so the next show builds a fresh one. Back and Escape
 * keys finish the activity directly.
 */
package com.evrinix.spokenstar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.base.view.dialog.WaitDialog;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseSwipeBackCompatActivity extends SwipeBackActivity {

    protected WaitDialog mWaittingDialog;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSwipeBackLayout = getSwipeBackLayout();
        // Only the left edge starts the swipe gesture.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass name, so each screen is tracked separately; this
        // onPageStart pairs with the onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
            mWaittingDialog.dismiss();
            mWaittingDialog = null;
        }
        super.finish();
    }


    @Override
    protected void onDestroy() {
        // Checked again here because an activity can be destroyed without finish() being called,
        // for example on a configuration change.
        if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
            mWaittingDialog.dismiss();
            mWaittingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Both keys finish and return true, consuming the event so the default back handling
            // does not also run.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void showWaittingDialog() {
        showWaittingDialog(null);
    }

    public void showWaittingDialog(String message) {
        // Nothing is shown for an activity that is already finishing; a null or empty message
        // falls back to the R.string.waitting text.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.waitting);
        }
        if (mWaittingDialog == null) {
            mWaittingDialog = new WaitDialog(this, message);
        } else {
            mWaittingDialog.setMessage(message);
        }
        // Touches outside do not close the dialog, so it stays until cancelWaittingDialog runs or
        // the activity ends.
        mWaittingDialog.setCanceledOnTouchOutside(false);
        mWaittingDialog.show();
    }

    public void cancelWaittingDialog() {
        // While finishing, dismissal is left to finish() and onDestroy().
        if (isFinishing()) {
            return;
        }
        if (mWaittingDialog != null) {
            mWaittingDialog.dismiss();
            mWaittingDialog = null;
        }
    }
}
