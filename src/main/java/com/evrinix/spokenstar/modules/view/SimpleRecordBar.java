/*
 * Row with a left icon, a left text and a right text, inflated from a layout that a subclass can
 * replace. The constructor reads both texts from XML attributes; setText and setRightText change
 * them later and hide each text view when given empty or null text. The icon is never set here, so
 * callers reach it through getLeftIv.
 */
package com.evrinix.spokenstar.modules.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinix.spokenstar.R;

public class SimpleRecordBar extends LinearLayout {
    private static final String TAG = "SimpleRecordBar";

    protected Context mContext;
    protected LinearLayout mRootLayout;
    protected RelativeLayout mLayout;
    protected ImageView mLeftIv;
    protected TextView mLeftTv;
    protected TextView mRightTv;


    public SimpleRecordBar(Context context) {
        this(context, null);
    }

    public SimpleRecordBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRecordBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        mContext = context;
        // Inflation comes first so the attribute-driven setters below can find their views.
        findView(mContext);

        setBackgroundColor(0xffffffff);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleRecordBar, defStyleAttr, 0);
        if (a != null) {

            // Index 0 feeds the left text and index 1 the right text, and an empty value hides the
            // matching view.
            setText(a.getString(0));

            setRightText(a.getString(1));

            a.recycle();
        }
    }

    // 获取自定义資源
    protected int getLayoutId() {
        // A subclass can override this to inflate another layout, but that layout must still
        // provide the ids looked up in findView.
        return R.layout.simple_record_bar;
    }

    protected void findView(Context context) {
        if (mRootLayout == null) {
            // Inflating with this as root attaches the views and returns this bar, so mRootLayout
            // is the bar itself.
            mRootLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(), this);
        }

        mLayout = (RelativeLayout) mRootLayout.findViewById(R.id.my_layout);
        mLeftIv = (ImageView) mLayout.findViewById(R.id.left_iv);
        mLeftTv = (TextView) mLayout.findViewById(R.id.content);
        mRightTv = mLayout.findViewById(R.id.right_tv);
    }

    public ImageView getLeftIv(){
        return mLeftIv;
    }

    // content
    public String getText() {
        return mLeftTv.getText().toString();
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            mLeftTv.setVisibility(GONE);
        } else {
            mLeftTv.setText(text);
            mLeftTv.setVisibility(VISIBLE);
        }
    }

    public void setRightText(String text){
        // There is no hint fallback or listener here; empty text simply hides the view.
        if(TextUtils.isEmpty(text)){
            mRightTv.setVisibility(GONE);
        }else{
                mRightTv.setText(text);
                mRightTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Converts dp to pixels using the display density; for example, 49dp at density 2.0 gives
     * 98.0.
     */
    public float getPx(int dp, Context context) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }

    public String getRightText(){
        // Returns the last text set even while the view is hidden, because hiding leaves the old
        // text in place.
        return mRightTv.getText().toString();
    }

    public TextView getRightTv(){
        return mRightTv;
    }

}
