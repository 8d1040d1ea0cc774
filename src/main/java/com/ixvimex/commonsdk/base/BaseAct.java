/*
 * Base activity that can wrap a subclass's layout in a vertical container with an optional toolbar
 * on top, and that keeps the soft keyboard out of the way. onCreate builds the content from
 * setCustomerViewId and setToolBar when needSetVew is true, then registers the activity through
 * BaseApplication.getInstance().addAct; the toolbar's default left button hands it to removeAct.
 * The keyboard is hidden on pause and on touches no child view consumed, and lockView disables a
 * view for a set time.
 */
package com.ixvimex.commonsdk.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvimex.commonsdk.base.utils.ColorUtil;
import com.ixvimex.commonsdk.base.view.ToolBar;

public abstract class BaseAct extends AppCompatActivity {
    /**
     * needAuto picks the wrapped layout in getCustomerView; needFitWindow is read only when the
     * wrapper is first created, so changing it later does not affect an existing vLayout.
     */
    public boolean needAuto = true;
    public boolean needOccupy = true;
    public boolean needFitWindow = true;
    public int statusBarColor = ColorUtil._1d9df4;
    /**
     * Read in onCreate, so a subclass must set it to false in a field initializer or before
     * calling super.onCreate to skip automatic content setup.
     */
    public boolean needSetVew = true;
    public ToolBar toolBar;
    public LinearLayout vLayout;
    public View viewLayout;

    // region common -------------------------------------------------------------------------- common

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseAct", "CurrentWindow: " + "BaseAct=" + getLocalClassName());
        if (needSetVew) {
            getCustomerView();
        }
        BaseApplication.getInstance().addAct(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null makes hideSoft use the decor view's window token, so the keyboard closes whenever
        // the activity pauses.
        hideSoft(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycle();
    }

    public void hideSoft(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With a view, it first asks the input method to show input for that view and then
            // hides it through that view's window token; without one, the decor view's token is
            // used.
            if (view != null){
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏
            } else {
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0); //强制隐藏
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Reached only for touches no child view consumed; while something holds focus it returns
        // the hide call's result instead of the default handler's.
        if(null != this.getCurrentFocus()){
           InputMethodManager mInputMethodManager = (InputMethodManager)
                   this.getSystemService(INPUT_METHOD_SERVICE);
           return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
       }
       return super.onTouchEvent(motionEvent);
    }

    public void getCustomerView(boolean needAuto, boolean needOccupy) {
        Integer viewId = setCustomerViewId();
        if (viewId != null) {
            if (needAuto){
                // The wrapper is built once and reused; removeAllViews below clears it so a
                // repeated call neither stacks old children nor fails re-adding a toolbar still
                // attached to it.
                if (vLayout==null){
                    vLayout = new LinearLayout(getBaseContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    vLayout.setLayoutParams(lp);
                    vLayout.setOrientation(LinearLayout.VERTICAL);
                    vLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
                    if(needFitWindow) {
                        vLayout.setFitsSystemWindows(true);
                        vLayout.setClipToPadding(true);
                    }
                }
                vLayout.removeAllViews();
                // vLayout is passed only to resolve layout params; attachToRoot is false because
                // the view is added by hand after the toolbar.
                viewLayout = getLayoutInflater().inflate(viewId, vLayout, false);
                toolBar = setToolBar();
                if (toolBar != null){
                    // Unless the screen gave the toolbar's left button its own handler, it hides
                    // the keyboard, then hands this activity to removeAct.
                    if (!toolBar.hasLeftClickListener()) toolBar.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideSoft(v);
                            BaseApplication.getInstance().removeAct(BaseAct.this);
                        }
                    });
                    // Index 0 puts the toolbar above the inflated content in the vertical layout.
                    vLayout.addView(toolBar, 0);
                }
                vLayout.addView(viewLayout);
                setContentView((View) vLayout);
            } else {
                setContentView(viewId);
            }
        }
    }

    public void getCustomerView() {
        getCustomerView(needAuto,needOccupy);
    }

    /**
     * Drops only the toolbar reference on destroy; vLayout and viewLayout stay set.
     */
    private void recycle() {
        toolBar = null;
    }
    // endregion ----------------------------------------------------------------------------- common

    // region abstract ----------------------------------------------------------------------- abstract

    public abstract Integer setCustomerViewId();

    public abstract ToolBar setToolBar();

    public void Close (){

    }

    // endregion -------------------------------------------------------------------------- abstract
    public ToolBar getToolBar() {
        // Builds a new ToolBar on every call from this activity, the two label strings and the
        // local class name.
        return new ToolBar(this,"返回",""+getLocalClassName(), "下一步");
    }



    // region custom --------------------------------------------------------------------------- custom
    public void lockViewOneSecond(View v){
        lockView(v, 1) ;
    }
    /**
     * Disables v and re-enables it after sec seconds, e.g. lockViewOneSecond gives 1 * 1000 = 1000
     * ms; the no-arg Handler posts to the calling thread's Looper, so call it from a thread that
     * has one, such as the main thread.
     */
    public void lockView(View v, long sec){
        v.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, sec * 1000);
    }

    protected void textFake(TextView tv) {
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true);
    }

    // endregion -------------------------------------------------------------------------- custom
}
