/*
 * Custom title bar that inflates title_bar into itself and exposes a left icon, a marquee title
 * and a right text. The constructor builds the child views first, then applies the styled
 * attributes for icon, right text and title. Background colour depends on whether Prefs reports a
 * normal logged-in user or a guest. It is chosen at inflation and can be re-applied with
 * setBackgroundColor(). Empty strings hide the title or the right text.
 */
package com.evrinix.spokenstar.modules.util.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.AlwaysMarqueeTextView;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;

public class TitleBar extends RelativeLayout {

    private Context mContext;

    private RelativeLayout mLayout;
    private ImageView mLeftIv;
    private AlwaysMarqueeTextView mTitleTv;
    private TextView mRightIv;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mContext = context;

        setupView(context);

        // Indices 0, 1 and 2 are positions in the R.styleable.TitleBar array, read as title, left
        // icon and right text.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);

        //get attribute
        if (typedArray != null) {
            Drawable iconDrawable = typedArray.getDrawable(1);
            if (iconDrawable != null) {
                mLeftIv.setImageDrawable(iconDrawable);
                mLeftIv.setVisibility(View.VISIBLE);
            } else {
                //不显示左侧图标
                mLeftIv.setVisibility(View.GONE);
            }
            String rightString = typedArray.getString(2);
            setRightText(rightString);

            String titleString = typedArray.getString(0);
            setTitle(titleString);

            typedArray.recycle();
        }
    }

    /**
     * Takes no colour: it re-runs the login check from setupView, so it suits being called after
     * the login state changes.
     */
    public void setBackgroundColor() {
        if (Prefs.getInstance().userPrefs.isPtLoginUser()) {
            //正常用户登录
            mLayout.setBackgroundColor(Color.parseColor("#34a9ee"));
        } else {
            //游客用户
            mLayout.setBackgroundColor(Color.parseColor("#6f5fa8"));
        }
    }

    private void setupView(Context context) {
        if (mLayout == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a non-null root, inflate attaches the layout and returns that root, so mLayout
            // is this TitleBar and the colour is set on the bar itself.
            mLayout = (RelativeLayout) inflater.inflate(R.layout.title_bar, this);

            if (Prefs.getInstance().userPrefs.isPtLoginUser()) {
                //正常用户登录
                mLayout.setBackgroundColor(Color.parseColor("#34a9ee"));
            } else {
                //游客用户
                mLayout.setBackgroundColor(Color.parseColor("#6f5fa8"));
            }
        }
        mLeftIv = (ImageView) mLayout.findViewById(R.id.left_iv);
        mTitleTv = (AlwaysMarqueeTextView) mLayout.findViewById(R.id.center_title);
        mRightIv = (TextView) mLayout.findViewById(R.id.right_tv);
    }


    /**
     * Returns the stored text even when hidden: setTitle("A") then setTitle("") hides the view,
     * but getTitle still gives A.
     */
    public String getTitle() {
        return mTitleTv.getText().toString();
    }

    /**
     * Also makes the icon visible, undoing the GONE set when no icon attribute was given.
     */
    public void setLeftIvOnClickListener(OnClickListener l) {
        mLeftIv.setOnClickListener(l);
        mLeftIv.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        // An empty title hides the view; a non-empty title shows it again.
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
            mTitleTv.setVisibility(VISIBLE);
        } else {
            mTitleTv.setVisibility(GONE);
        }
    }

    /**
     * Same rule as setTitle: the old text stays when the view is hidden.
     */
    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mRightIv.setText(text);
            mRightIv.setVisibility(VISIBLE);
        } else {
            mRightIv.setVisibility(GONE);
        }
    }

    /**
     * Exposes the right-hand view so callers can attach listeners or restyle it.
     */
    public TextView getRightTv() {
        return mRightIv;
    }

    public ImageView getLeftIv() {
        return mLeftIv;
    }
}
