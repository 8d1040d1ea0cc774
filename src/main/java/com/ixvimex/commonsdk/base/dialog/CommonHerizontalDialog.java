/*
 * Builds a confirm dialog with a title, a content text and either one close button or a left/right
 * button pair, chosen by the DialogType given at construction. The chained setters only store
 * values in fields. onCreate inflates the layout, onCreateView looks up the views, and
 * setUiBeforShow copies every stored value onto them and wires the click handlers. Because
 * onCreate runs once per dialog, style setters must be called before the first show(), or
 * setUiBeforShow must be called again afterwards. The button setters check their argument count
 * against the type, so the type decides which button fields they write.
 */
package com.ixvimex.commonsdk.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.R;

/**
 * Description:自用对话框
 */
public class CommonHerizontalDialog extends BaseDialog {
    private Context mContext;
    private LinearLayout ll_two;
    /**
     * mTvBtnClose is the button shown for ONE; ll_two is the row shown only for TWO.
     */
    private TextView mTvTitle, mTvContent, mTvBtnLeft, mTvBtnRight,mTvBtnClose;

    private CharSequence mTitle;
    private int mTitleTextColor = Color.parseColor("#333333");
    /**
     * Sizes here and below are in sp, because setUiBeforShow applies them with COMPLEX_UNIT_SP.
     */
    private float mTitleTextSize = 18;
    private boolean mIsTitleShow = true,mIsCloseShow = false;

    private CharSequence mContent;
    private int mContentGravity = Gravity.CENTER;
    private int mContentTextColor = Color.parseColor("#696969");
    private float mContentTextSize = 14;

    private CharSequence mBtnLeftText = "取消";
    private CharSequence mBtnRightText = "确定";
    private CharSequence mBtnCloseText = "确定";

    private int mLeftBtnTextColor = Color.parseColor("#FFFFFFFF");
    private int mRightBtnTextColor = Color.parseColor("#FFCC00");
    private int mCloseBtnTextColor = Color.parseColor("#FFFFFFFF");
    private OnBtnClickL mOnBtnLeftClickL, mOnBtnRightClickL,mOnBtnCloseClickL;

    /**
     * A background id of 0 means no override: setUiBeforShow then keeps the layout's own
     * background for that button.
     */
    private int mLeftBtnBgRes = 0, mRightBtnBgRes = 0,mCloseBtnBgRes = 0;
    private float mLeftBtnTextSize = 14, mRightBtnTextSize = 14,mCloseBtnTextSize = 14;


    private float mCornerRadius = 7;
    private int mBgColor = Color.parseColor("#FFFFFFFF");
    public enum DialogType { ONE, TWO}
    /**
     * Fixed once constructed; every button setter and setUiBeforShow switch on it, so a null
     * passed to the second constructor makes those switches throw NullPointerException.
     */
    private DialogType dialogType;
    /**
     * Defaults to TWO. The window background is made transparent so only the inflated layout
     * draws, and outside touches do not cancel the dialog unless changed later.
     */
    public CommonHerizontalDialog(Context context) {
        super(context);
        mContext = context;
        dialogType = DialogType.TWO;
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }
    public CommonHerizontalDialog(Context context,DialogType dialogType) {
        super(context);
        mContext = context;
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.dialogType = dialogType;
        setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_herizontal);
        // The outside-touch default of false is set in the constructors, so a setting given by
        // setEveryCancelable or setCancelableAndOnTouchOutside before the first show() is kept.
        onCreateView();

    }

    private void onCreateView() {
        mTvTitle = findViewById(R.id.tv_title);
        // Fake bold thickens the drawn glyphs without needing a bold typeface.
        mTvTitle.getPaint().setFakeBoldText(true);
        mTvContent = findViewById(R.id.tv_content);
        mTvBtnLeft = findViewById(R.id.tv_cancel);
        mTvBtnRight = findViewById(R.id.tv_confirm);
        mTvBtnClose = findViewById(R.id.tv_close);
        ll_two = findViewById(R.id.ll_two);
        setUiBeforShow();
    }

    /**
     * Needs the views found by onCreateView, so calling it before the first show() throws
     * NullPointerException on mTvTitle. Each call reapplies all stored values and replaces the
     * click listeners.
     */
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        mTvContent.setLineSpacing(0,1.3f);
        mTvBtnLeft.setText(mBtnLeftText);
        mTvBtnRight.setText(mBtnRightText);
        mTvBtnClose.setText(mBtnCloseText);
        mTvBtnLeft.setTextColor(mLeftBtnTextColor);
        mTvBtnRight.setTextColor(mRightBtnTextColor);
        mTvBtnClose.setTextColor(mCloseBtnTextColor);
        if (mLeftBtnBgRes != 0) {
            mTvBtnLeft.setBackgroundResource(mLeftBtnBgRes);
        }
        if (mRightBtnBgRes != 0) {
            mTvBtnRight.setBackgroundResource(mRightBtnBgRes);
        }
        if (mCloseBtnBgRes != 0) {
            mTvBtnClose.setBackgroundResource(mCloseBtnBgRes);
        }
        mTvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLeftBtnTextSize);
        mTvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRightBtnTextSize);
        mTvBtnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCloseBtnTextSize);
        // The dialog is dismissed before the callback runs; with no listener set, the button only
        // closes it.
        mTvBtnLeft.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnLeftClickL != null) {
                mOnBtnLeftClickL.onBtnClick();
            }
        });

        mTvBtnRight.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnRightClickL != null) {
                mOnBtnRightClickL.onBtnClick();
            }
        });
        mTvBtnClose.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnCloseClickL != null) {
                mOnBtnCloseClickL.onBtnClick();
            }
        });

        // ONE hides the ll_two row and shows only the close button; TWO shows the row and hides
        // the close button.
        switch (dialogType){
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
     * Like every setter below, this only stores the value and returns the dialog for chaining;
     * setUiBeforShow applies it.
     */
    public CommonHerizontalDialog title(CharSequence mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public CommonHerizontalDialog titleTextColor(int titleTextColor) {
        this.mTitleTextColor = titleTextColor;
        return this;
    }

    public CommonHerizontalDialog titleTextSize(float titleTextSize) {
        this.mTitleTextSize = titleTextSize;
        return this;
    }

    /**
     * Passing false makes setUiBeforShow set the title GONE, so it takes no space in the layout.
     */
    public CommonHerizontalDialog isTitleShow(boolean isTitleShow) {
        this.mIsTitleShow = isTitleShow;
        return this;
    }


    public CommonHerizontalDialog isCloseShow(boolean show) {
        this.mIsCloseShow = show;
        return this;
    }

    public CommonHerizontalDialog content(CharSequence mContent) {
        this.mContent = mContent;
        return this;
    }

    /**
     * Takes Gravity constants for the content TextView; the default is CENTER.
     */
    public CommonHerizontalDialog contentGravity(int gravity) {
        this.mContentGravity = gravity;
        return this;
    }

    /**
     * Dialog applies these at once, so unlike the stored style fields they take effect before or
     * after show().
     */
    public CommonHerizontalDialog setEveryCancelable(boolean isCancel,boolean isCanceledOnTouch) {
        this.setCancelable(isCancel);
        // Order matters: passing isCancel false with isCanceledOnTouch true leaves the dialog
        // cancelable, since Dialog.setCanceledOnTouchOutside(true) turns cancelable back on.
        this.setCanceledOnTouchOutside(isCanceledOnTouch);
        return this;
    }

    public CommonHerizontalDialog contentTextColor(int contentTextColor) {
        this.mContentTextColor = contentTextColor;
        return this;
    }

    public CommonHerizontalDialog contentTextSize(float contentTextSize) {
        this.mContentTextSize = contentTextSize;
        return this;
    }

    public CommonHerizontalDialog cornerRadius(float radius) {
        this.mCornerRadius = radius;
        return this;
    }

    public CommonHerizontalDialog bgColor(int bgColor) {
        this.mBgColor = bgColor;
        return this;
    }


    /**
     * The count must match dialogType: ONE takes exactly one text for the close button, TWO takes
     * left then right. For example, on a TWO dialog btnText("No", "Yes") sets left to "No" and
     * right to "Yes", while btnText("OK") throws IllegalStateException. The other button setters
     * below follow the same rule.
     */
    public CommonHerizontalDialog btnText(CharSequence... btnTexts) {
        switch (dialogType){
            case ONE:
                if (btnTexts.length != 1) {
                    throw new IllegalStateException(" range of param btnTexts length is 1");
                }
               mBtnCloseText = btnTexts[0];
                break;
            case TWO:
                if (btnTexts.length != 2) {
                    throw new IllegalStateException(" range of param btnTexts length is 2");
                }
                mBtnLeftText = btnTexts[0];
                mBtnRightText = btnTexts[1];
                break;
        }

        return this;
    }

    public CommonHerizontalDialog btnTextColor(int... btnTextColors) {
        switch (dialogType){
            case ONE:
                if (btnTextColors.length != 1) {
                    throw new IllegalStateException(" range of param btnTextColors length is 1");
                }
                mCloseBtnTextColor = btnTextColors[0];
                break;
            case TWO:
                if (btnTextColors.length != 2) {
                    throw new IllegalStateException(" range of param btnTextColors length is 2");
                }
                mLeftBtnTextColor = btnTextColors[0];
                mRightBtnTextColor = btnTextColors[1];
                break;
        }

        return this;
    }

    /**
     * An id of 0 here leaves that button's layout background unchanged, because setUiBeforShow
     * skips zero ids.
     */
    public CommonHerizontalDialog btnBgResources(int... btnBgResource) {
        switch (dialogType){
            case ONE:
                if (btnBgResource.length != 1) {
                    throw new IllegalStateException(" range of param btnBgResources length is 1");
                }
                mCloseBtnBgRes = btnBgResource[0];
                break;
            case TWO:
                if (btnBgResource.length != 2) {
                    throw new IllegalStateException(" range of param btnBgResources length is 2");
                }
                mLeftBtnBgRes = btnBgResource[0];
                mRightBtnBgRes = btnBgResource[1];
                break;
        }

        return this;
    }

    public CommonHerizontalDialog btnTextSize(float... btnTextSizes) {
        switch (dialogType){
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
     * The click lambdas read these fields when a button is clicked, so listeners set after show()
     * still take effect; either TWO listener may be null.
     */
    public CommonHerizontalDialog setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        switch (dialogType){
            case ONE:
                if (onBtnClickLs.length != 1) {
                    throw new IllegalStateException(" range of param onBtnClickLs length is 1");
                }
                mOnBtnCloseClickL = onBtnClickLs[0];
                break;
            case TWO:
                if (onBtnClickLs.length != 2) {
                    throw new IllegalStateException(" range of param onBtnClickLs length is 2");
                }
                mOnBtnLeftClickL = onBtnClickLs[0];
                mOnBtnRightClickL = onBtnClickLs[1];
                break;
        }

        return this;
    }

    /**
     * @param isCancel              点击返回是否可取消
     * @param isCanceledOnTouch     触摸屏幕是否可取消
     */
    public CommonHerizontalDialog setCancelableAndOnTouchOutside(boolean isCancel, boolean isCanceledOnTouch) {
        // Same effect as setEveryCancelable, including the rule that a true outside-touch flag
        // turns cancelable back on.
        this.setCancelable(isCancel);
        this.setCanceledOnTouchOutside(isCanceledOnTouch);
        return this;
    }

}
