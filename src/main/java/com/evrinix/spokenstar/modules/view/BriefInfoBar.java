/*
 * Settings-style row built from an inflated layout: optional left and right icons, a main text, a
 * right-side value text with an optional hint, and an optional divider. The constructor inflates
 * the layout, then reads styled attributes to fill and size these parts. setText, setRightText and
 * setRightHint change them later at run time. The rightHint field is shared state: setRightText
 * falls back to it when its text is empty, so the hint has to be stored first, as the constructor
 * does. A registered OnRightTextChanged listener is told of right-text changes, except when an
 * empty text falls back to the hint.
 */
package com.evrinix.spokenstar.modules.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinix.spokenstar.R;

public class BriefInfoBar extends LinearLayout {
    private static final String TAG = "BriefInfoBar";

    protected Context mContext;
    protected LinearLayout mRootLayout;
    protected RelativeLayout mLayout;
    protected ImageView mLeftIv;
    protected ImageView mRightIv;
    protected TextView mTextView;
    protected TextView mRightTv;

    private OnRightTextChanged onRightTextChanged;
    private String rightHint;

    public BriefInfoBar(Context context) {
        this(context, null);
    }

    public BriefInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BriefInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        mContext = context;
        findView(mContext);

        setBackgroundColor(0xffffffff);

        // The reads below use raw indexes into the BriefInfoBar styleable array, so each index
        // must match that attribute's position in the array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BriefInfoBar, defStyleAttr, 0);
        if (a != null) {
            // A missing drawable hides the icon with GONE rather than leaving an empty slot; the
            // right icon below follows the same rule.
            Drawable leftIv = a.getDrawable(5);
            if (leftIv != null) {
                mLeftIv.setImageDrawable(leftIv);
                mLeftIv.setVisibility(VISIBLE);
            } else {
                mLeftIv.setVisibility(GONE);
            }

            Drawable rightIv = a.getDrawable(8);
            if (rightIv != null) {
                mRightIv.setImageDrawable(rightIv);
                mRightIv.setVisibility(VISIBLE);
            } else {
                mRightIv.setVisibility(GONE);
            }

            // When an attribute is unset, getDimensionPixelSize returns the default WRAP_CONTENT
            // (-2). The check below therefore overrides the icon size only if at least one
            // dimension was given. The other dimension then stays -2, which the layout reads as
            // wrap content.
            float rightIvHeight = a.getDimensionPixelSize(9, LayoutParams.WRAP_CONTENT);
            float rightIvWidth = a.getDimensionPixelSize(10, LayoutParams.WRAP_CONTENT);
            if (rightIvHeight > 0 || rightIvWidth > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRightIv.getLayoutParams();
                params.width = (int) rightIvWidth;
                params.height = (int) rightIvHeight;
                mRightIv.setLayoutParams(params);
            }

            String content = a.getString(4);
            if (TextUtils.isEmpty(content)) {
                // no primary text: fall back to the alternative text and center it
                content = a.getString(2);
                if (!TextUtils.isEmpty(content)) {
                    // Centering is added only for the fallback text; the primary text keeps the
                    // position the layout gives it.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextView.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mTextView.setLayoutParams(params);
                }
            }
            // If both attribute strings are empty, setText hides the main text.
            setText(content);

            // The hint must be stored before setRightText runs, because setRightText reads it to
            // choose between hiding the view and showing the hint.
            rightHint = a.getString(7);
            setRightHint(rightHint);
            setRightText(a.getString(6));

            // Row height defaults to 49dp converted to pixels; for example, at density 2.0 that is
            // 98px. The new params replace whatever height the layout declared for mLayout.
            float height = a.getDimensionPixelSize(0, (int) getPx(49, context));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) height);
            mLayout.setLayoutParams(layoutParams);

            // The same padding is applied on the left and right, defaulting to 15dp. The divider
            // reuses it as its left inset so it lines up with the content.
            float padding = a.getDimensionPixelSize(1, (int) getPx(15, context));
            mLayout.setPadding((int) padding, 0, (int) padding, 0);

            boolean showDivider = a.getBoolean(3, false);
            View dividerView = mRootLayout.findViewById(R.id.divider);
            if (showDivider) {
                dividerView.setPadding((int) padding, 0, 0, 0);
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }

            // recycle returns the TypedArray for reuse, so no attribute reads may follow it.
            a.recycle();
        }
    }

    // 获取自定义資源
    protected int getLayoutId() {
        // A subclass can override this to inflate another layout, but that layout must still
        // provide every id looked up in findView.
        return R.layout.brie_info_bar;
    }

    protected void findView(Context context) {
        if (mRootLayout == null) {
            // Inflating with this as root attaches the views and returns this bar, so mRootLayout
            // is the bar itself.
            mRootLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(), this);
        }

        mLayout = (RelativeLayout) mRootLayout.findViewById(R.id.my_layout);
        mLeftIv = (ImageView) mLayout.findViewById(R.id.left_iv);
        mRightIv = (ImageView) mLayout.findViewById(R.id.right_iv);
        mTextView = (TextView) mLayout.findViewById(R.id.content);
        mRightTv = mLayout.findViewById(R.id.right_tv);
    }


    // content
    public String getText() {
        return mTextView.getText().toString();
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            mTextView.setVisibility(GONE);
        } else {
            mTextView.setText(text);
            mTextView.setVisibility(VISIBLE);
        }
    }

    public void setRightText(String text){
        // There are three cases. No text and no hint hides the view. No text with a hint clears
        // the text so the hint shows, then returns before notifying the listener. Otherwise the
        // text is shown. For example, with rightHint "Select", setRightText(null) displays
        // "Select" and fires no callback.
        if(TextUtils.isEmpty(text) && TextUtils.isEmpty(rightHint)){
            mRightTv.setVisibility(GONE);
        }else{
            if(TextUtils.isEmpty(text)){
                mRightTv.setText("");
                mRightTv.setHint(rightHint);
                return;
            }else {
                mRightTv.setHint("");
                mRightTv.setText(text);
                // Without a visible right icon, the text gets fresh params that pin it to the
                // parent's right edge and vertical center, dropping any rules the layout gave it.
                if(mRightIv == null || mRightIv.getVisibility() != VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mRightTv.setLayoutParams(layoutParams);
                }
                mRightTv.setVisibility(VISIBLE);
            }
        }
        // The listener gets the raw argument, which is empty or null when the view was just
        // hidden.
        if(onRightTextChanged != null){
            onRightTextChanged.onChanged(this,text);
        }
    }

    public void setRightHint(String hint){
        // An empty hint is ignored rather than clearing an existing one. This method also leaves
        // the rightHint field, which setRightText reads, unchanged.
        if(!TextUtils.isEmpty(hint)){
            mRightTv.setHint(hint);
            mRightTv.setVisibility(VISIBLE);
        }
    }

    public void setOnRightTextChanged(OnRightTextChanged onRightTextChanged) {
        this.onRightTextChanged = onRightTextChanged;
    }

    /**
     * Converts dp to pixels using the display density; for example, 15dp at density 3.0 gives
     * 45.0.
     */
    public float getPx(int dp, Context context) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }

    public ImageView getRightIv(){
        return mRightIv;
    }

    public String getRightText(){
        // Returns the empty string while only the hint is showing, because setRightText clears the
        // text in that case.
        return mRightTv.getText().toString();
    }

    public TextView getRightTv(){
        return mRightTv;
    }

    /**
     * Callback fired by setRightText, receiving this bar as the view.
     */
    public interface OnRightTextChanged {
        void onChanged(View view, String text);
    }
}
