/*
 * Shows a dialog with a title, a content text and either one close button or a left/right button
 * pair, chosen by the DialogType given at construction (two buttons by default). The fluent
 * setters only store values in fields and return this, so calls can be chained. Nothing reaches
 * the screen until onCreate inflates the layout, looks the views up and setUiBeforShow copies
 * every stored value onto them. The button setters take one value in one-button mode and two in
 * two-button mode. Each button click dismisses the dialog and then calls that button's listener,
 * if one is set.
 */
package com.ixvimex.commonsdk.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.R;

public class CommonDialog extends BaseDialog {

    /**
     * 标题
     */
    private CharSequence mTitle;
    /**
     * Colors are ARGB ints with full alpha, and sizes are sp values, because setUiBeforShow
     * applies them with COMPLEX_UNIT_SP.
     */
    private int mTitleTextColor = 0xFF333333;
    private float mTitleTextSize = 18;
    private LinearLayout ll_two;
    private boolean mIsTitleShow = true;//是否显示标题
    private boolean mIsCloseShow = false;

    /**
     * 内容
     */
    private CharSequence mContent;
    /**
     * Applied to the content view's gravity, so the content text is centered unless contentGravity
     * is called.
     */
    private int mContentGravity = Gravity.CENTER;
    private int mContentTextColor = 0xFF696969;
    private float mContentTextSize = 14;

    /**
     * 显示一个、两个按钮
     */
    public enum DialogType {
        ONE, //一个
        TWO  //两个
    }

    /**
     * Decides which button fields the varargs setters write and which button row setUiBeforShow
     * shows. A null passed to the second constructor makes every switch on it throw
     * NullPointerException.
     */
    private DialogType dialogType;

    /**
     * Left and right texts are used in two-button mode, and the close text in one-button mode.
     */
    private CharSequence mBtnLeftText = "取消";
    private CharSequence mBtnRightText = "确定";
    private CharSequence mBtnCloseText = "确定";
    private int mLeftBtnTextColor = 0xFFFFFFFF;
    private int mRightBtnTextColor = 0xFFFFCC00;
    private int mCloseBtnTextColor = 0xFFFFFFFF;
    /**
     * Zero means no resource was chosen, so the layout's own button background is kept.
     */
    private int mLeftBtnBgRes = 0;
    private int mRightBtnBgRes = 0;
    private int mCloseBtnBgRes = 0;
    private float mLeftBtnTextSize = 14;
    private float mRightBtnTextSize = 14;
    private float mCloseBtnTextSize = 14;

    /**
     * 整个Dialog的背景
     */
    private float mCornerRadius = 7; //弧度
    private int mBgColor = 0xFFFFFFFF; //颜色

    //构造方法
    public CommonDialog(Context context) {
        super(context);
        this.mContext = context;
        // Defaults to the two-button layout, and taps outside do not close the dialog until
        // setCancelableAndOnTouchOutside says otherwise.
        dialogType = DialogType.TWO;
        setCanceledOnTouchOutside(false);
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Same setup as the other constructor, except that the button mode is chosen by the caller.
     */
    public CommonDialog(Context context, DialogType dialogType) {
        super(context);
        this.mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialogType = dialogType;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so onCreateView must come after it.
        setContentView(R.layout.common_dialog_herizontal);
        onCreateView();
    }

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvBtnClose;
    private TextView mTvBtnLeft;
    private TextView mTvBtnRight;
    private Context mContext;

    private void onCreateView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // Bolds the title through its Paint rather than through a typeface.
        mTvTitle.getPaint().setFakeBoldText(true);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvBtnLeft = (TextView) findViewById(R.id.tv_cancel);
        mTvBtnRight = (TextView) findViewById(R.id.tv_confirm);
        mTvBtnClose = findViewById(R.id.tv_close);
        ll_two = findViewById(R.id.ll_two);

        setUiBeforShow();
    }

    /**
     * Must run only after onCreateView has assigned the views, because before onCreate every
     * TextView field is still null. Calling it again later re-applies the current field values.
     */
    public void setUiBeforShow() {
        //初始化标题样式
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);

        //初始化内容样式
        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        // With the 1.3 multiplier and no extra spacing, 14sp content lines sit about 18.2sp apart.
        mTvContent.setLineSpacing(0, 1.3f);//设置行间距

        //初始化按钮文本
        mTvBtnLeft.setText(mBtnLeftText);
        mTvBtnRight.setText(mBtnRightText);
        mTvBtnClose.setText(mBtnCloseText);
        mTvBtnLeft.setTextColor(mLeftBtnTextColor);
        mTvBtnRight.setTextColor(mRightBtnTextColor);
        mTvBtnClose.setTextColor(mCloseBtnTextColor);

        //初始化按钮背景
        if (mLeftBtnBgRes != 0) mTvBtnLeft.setBackgroundResource(mLeftBtnBgRes);
        if (mRightBtnBgRes != 0) mTvBtnRight.setBackgroundResource(mRightBtnBgRes);
        if (mCloseBtnBgRes != 0) mTvBtnClose.setBackgroundResource(mCloseBtnBgRes);

        //初始化按钮文字大小
        mTvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLeftBtnTextSize);
        mTvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRightBtnTextSize);
        mTvBtnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCloseBtnTextSize);

        //设置点击事件
        mTvBtnLeft.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnLeftClickL != null)
                mOnBtnLeftClickL.onBtnClick();
        });
        mTvBtnRight.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnRightClickL != null)
                mOnBtnRightClickL.onBtnClick();
        });
        mTvBtnClose.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnCloseClickL != null)
                mOnBtnCloseClickL.onBtnClick();
        });

        // One-button mode hides the ll_two row holding the left and right buttons and shows the
        // close button; two-button mode does the reverse.
        switch (dialogType) {
            case ONE:
                ll_two.setVisibility(View.GONE);
                mTvBtnClose.setVisibility(View.VISIBLE);
                break;
            case TWO:
                ll_two.setVisibility(View.VISIBLE);
                mTvBtnClose.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 标题
     */
    public CommonDialog title(CharSequence title) {
        this.mTitle = title;
        return this;
    }

    public CommonDialog titleTextColor(int titleTextColor) {
        this.mTitleTextColor = titleTextColor;
        return this;
    }

    public CommonDialog titleTextSize(float titleTextSize) {
        this.mTitleTextSize = titleTextSize;
        return this;
    }

    public CommonDialog isTitleShow(boolean isTitleShow) {
        this.mIsTitleShow = isTitleShow;
        return this;
    }

    public CommonDialog isCloseShow(boolean isShow) {
        this.mIsCloseShow = isShow;
        return this;
    }

    /**
     * 内容
     */
    public CommonDialog content(CharSequence content) {
        this.mContent = content;
        return this;
    }

    public CommonDialog contentGravity(int gravity) {
        this.mContentGravity = gravity;
        return this;
    }

    /**
     * Overrides the constructor's default of not closing on outside taps.
     */
    public CommonDialog setCancelableAndOnTouchOutside(boolean cancelable, boolean canceledOnTouchOutside) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public CommonDialog contentTextColor(int contentTextColor) {
        this.mContentTextColor = contentTextColor;
        return this;
    }

    public CommonDialog contentTextSize(float contentTextSize) {
        this.mContentTextSize = contentTextSize;
        return this;
    }

    /**
     * 整个Dialog的背景
     */
    public CommonDialog cornerRadius(float cornerRadius) {
        this.mCornerRadius = cornerRadius;
        return this;
    }

    public CommonDialog bgColor(int bgColor) {
        this.mBgColor = bgColor;
        return this;
    }

    /**
     * 按钮
     */

    public CommonDialog btnText(CharSequence... btnTexts) {
        switch (dialogType) {
            case ONE:
                if (btnTexts.length != 1) {
                    throw new IllegalStateException(" range of param btnTexts length is 1");
                }
                this.mBtnCloseText = btnTexts[0];
                break;
            case TWO:
                if (btnTexts.length != 2) {
                    throw new IllegalStateException(" range of param btnTexts length is 2");
                }
                this.mBtnLeftText = btnTexts[0];
                this.mBtnRightText = btnTexts[1];
                break;
        }
        return this;
    }

    /**
     * Follows the same count rule as btnText: index 0 is the close or left button, and index 1 is
     * the right button.
     */
    public CommonDialog btnTextColor(int... btnTextColors) {
        switch (dialogType) {
            case ONE:
                if (btnTextColors.length != 1) {
                    throw new IllegalStateException(" range of param btnTextColors length is 1");
                }
                this.mCloseBtnTextColor = btnTextColors[0];
                break;
            case TWO:
                if (btnTextColors.length != 2) {
                    throw new IllegalStateException(" range of param btnTextColors length is 2");
                }
                this.mLeftBtnTextColor = btnTextColors[0];
                this.mRightBtnTextColor = btnTextColors[1];
                break;
        }

        return this;
    }

    /**
     * Follows the same count rule; a value of 0 here leaves that button's layout background in
     * place.
     */
    public CommonDialog btnBgResources(int... resources) {
        switch (dialogType) {
            case ONE:
                if (resources.length != 1) {
                    throw new IllegalStateException(" range of param btnBgResources length is 1");
                }
                mCloseBtnBgRes = resources[0];
                break;
            case TWO:
                if (resources.length != 2) {
                    throw new IllegalStateException(" range of param btnBgResources length is 2");
                }
                mLeftBtnBgRes = resources[0];
                mRightBtnBgRes = resources[1];
                break;

        }
        return this;
    }

    /**
     * Follows the same count rule, with values in sp.
     */
    public CommonDialog btnTextSize(float... btnTextSizes) {
        switch (dialogType) {
            case ONE:
                if (btnTextSizes.length != 1) {
                    throw new IllegalStateException(" range of param btnTextSizes length is 1");
                }
                mCloseBtnTextSize = btnTextSizes[0];
                break;
            case TWO:
                if (btnTextSizes.length != 2) {
                    throw new IllegalStateException(" range of param btnTextSizes length is 2");
                }
                mLeftBtnTextSize = btnTextSizes[0];
                mRightBtnTextSize = btnTextSizes[1];
                break;
        }
        return this;
    }

    /**
     * All three listeners stay null until setOnBtnClickL is called; a null listener means the
     * click only dismisses.
     */
    private OnBtnClickL mOnBtnLeftClickL, mOnBtnRightClickL, mOnBtnCloseClickL;

    /**
     * Follows the same count rule as btnText. Passing one variable of type OnBtnClickL, even when
     * it holds null, builds an array of length 1, so the call is valid for a ONE dialog.
     */
    public CommonDialog setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        switch (dialogType) {
            case ONE:
                if (onBtnClickLs.length != 1) {
                    throw new IllegalStateException(" range of param onBtnClickLs length is 1");
                }
                this.mOnBtnCloseClickL = onBtnClickLs[0];
                break;
            case TWO:
                if (onBtnClickLs.length != 2) {
                    throw new IllegalStateException(" range of param onBtnClickLs length is 2");
                }
                this.mOnBtnLeftClickL = onBtnClickLs[0];
                this.mOnBtnRightClickL = onBtnClickLs[1];
                break;
        }
        return this;
    }

    public static void simpleShow(Context context, String mContent) {
        // Delegates with a null listener, so the button only closes the dialog.
        simpleShow(context, mContent, null);
    }

    public static void simpleShow(Context context, String mContent, OnBtnClickL onBtnClickL) {
        // ONE mode is required because setOnBtnClickL and btnText each receive exactly one value
        // here. show triggers onCreate, which applies the stored title, content and button text.
        new CommonDialog(context, DialogType.ONE)
                .title("提示")
                .content(mContent)
                .setOnBtnClickL(onBtnClickL)
                .setCancelableAndOnTouchOutside(true, true)
                .btnText("确定")
                .show();
    }
}
