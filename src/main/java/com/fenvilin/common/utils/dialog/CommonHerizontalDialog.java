/*
 * Builds a horizontal-layout confirmation dialog on top of BaseDialog, in one of two modes fixed
 * at construction: ONE shows a single bottom button, and TWO shows a row with a left and a right
 * button. The fluent setters only store text, colors, sizes and flags in fields. onCreateView
 * inflates the layout and looks up the views, and setUiBeforShow later copies the stored values
 * into them and wires the click handlers. The per-button setters and setOnBtnClickL check their
 * argument count against the mode, so the mode decides which fields a call fills. A click on any
 * bottom button dismisses the dialog and then runs that button's listener, if one is set.
 */
package com.fenvilin.common.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.fenvilin.common.R;

public class CommonHerizontalDialog extends BaseDialog<CommonHerizontalDialog> {

    private CharSequence mTitle;
    private CharSequence mContent;
    /**
     * Defaults for the TWO row's left and right texts and for ONE mode's single button; btnText
     * overwrites them according to the mode.
     */
    private CharSequence mBtnLeftText = "取消";
    private CharSequence mBtnRightText = "确定";
    private CharSequence mBtnCloseText = "确定";
    /**
     * Colors are ARGB ints with full alpha in the top byte; setUiBeforShow applies them directly
     * with setTextColor.
     */
    private int mTitleTextColor = 0xFF333333;
    private int mContentTextColor = 0xFF696969;
    private int mLeftBtnTextColor = 0xFFFA5D21;
    private int mRightBtnTextColor = 0xFFFFFFFF;
    private int mCloseBtnTextColor = 0xFFFFFFFF;
    /**
     * Sizes are in sp, because setUiBeforShow applies every one of them with COMPLEX_UNIT_SP.
     */
    private float mTitleTextSize = 18;
    private float mContentTextSize = 14;
    private float mLeftBtnTextSize = 14;
    private float mRightBtnTextSize = 14;
    private float mCloseBtnTextSize = 14;
    /**
     * Corner radius in dp; onCreateView passes it through dp2px, so 7 dp becomes about 21 px on a
     * screen of density 3.0.
     */
    private float mCornerRadius = 7;
    private int mBgColor = Color.WHITE;
    private boolean mIsTitleShow = true;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvBtnLeft;
    private TextView mTvBtnRight;
    /**
     * Container for the left and right buttons, shown or hidden as one unit depending on
     * dialogType.
     */
    private LinearLayout ll_two;
    /**
     * Extra close button controlled by mIsCloseShow; it only dismisses and has no listener hook,
     * unlike mTvBtnClose, which is ONE mode's bottom button.
     */
    private Button mBtnClose;
    private TextView mTvBtnClose;
    public enum DialogType {
        ONE, TWO
    }

    /**
     * Set only by the constructors; setUiBeforShow and every multi-value setter switch on it to
     * decide how many slots exist.
     */
    private DialogType dialogType;

    private int mContentGravity = Gravity.CENTER;
    private OnBtnClickL mOnBtnRightClickL;
    private OnBtnClickL mOnBtnLeftClickL;
    private OnBtnClickL mOnBtnCloseClickL;

    private boolean mIsCloseShow = false;

    /**
     * Uses the two-button mode, so multi-value setters on this instance expect two values.
     */
    public CommonHerizontalDialog(Context context) {
        super(context);
        this.dialogType = DialogType.TWO;
    }

    public CommonHerizontalDialog(Context context, DialogType dialogType) {
        super(context);
        this.dialogType = dialogType;
    }

    @Override
    public View onCreateView() {
        // Sets the dialog width to 0.45 of the screen width through the base class.
        widthScale(0.45f);
        View inflate = View.inflate(mContext, R.layout.dialog_herizontal_common, null);
        // The background is built here from mBgColor and mCornerRadius, so bgColor and
        // cornerRadius must be called before this view is created to have any effect.
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, dp2px(mCornerRadius)));
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mBtnClose = (Button) inflate.findViewById(R.id.btn_close);
        mTvContent = (TextView) inflate.findViewById(R.id.tv_content);
        mTvBtnLeft = (TextView) inflate.findViewById(R.id.tv_cancel);
        mTvBtnRight = (TextView) inflate.findViewById(R.id.tv_confirm);
        mTvBtnClose = (TextView) inflate.findViewById(R.id.tv_close);
        ll_two = (LinearLayout) inflate.findViewById(R.id.ll_two);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        // Both visibility flags are applied on every call, so toggling them between shows takes
        // effect the next time this runs.
        mBtnClose.setVisibility(mIsCloseShow ? View.VISIBLE : View.GONE);
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);

        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);

        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        // Adds no extra pixels but multiplies line height by 1.3, so 14 sp content gets roughly 18
        // sp lines.
        mTvContent.setLineSpacing(0, 1.3f);

        mTvBtnLeft.setText(mBtnLeftText);
        mTvBtnRight.setText(mBtnRightText);
        mTvBtnClose.setText(mBtnCloseText);
        mTvBtnLeft.setTextColor(mLeftBtnTextColor);
        mTvBtnRight.setTextColor(mRightBtnTextColor);
        mTvBtnClose.setTextColor(mCloseBtnTextColor);
        mTvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLeftBtnTextSize);

        mTvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRightBtnTextSize);
        mTvBtnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCloseBtnTextSize);
        // Dismisses before calling the listener, so the callback runs with the dialog already
        // closing; a null listener just closes it.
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

        mBtnClose.setOnClickListener(v -> dismiss());

        // Only one of the two button areas is visible at a time: ONE hides the left/right row and
        // shows the single button, and TWO does the reverse.
        switch (dialogType) {
            case ONE: {
                ll_two.setVisibility(View.GONE);
                mTvBtnClose.setVisibility(View.VISIBLE);
            }
            break;

            case TWO: {
                ll_two.setVisibility(View.VISIBLE);
                mTvBtnClose.setVisibility(View.GONE);
            }
            break;
        }
    }


    public CommonHerizontalDialog title(CharSequence title) {
        this.mTitle = title;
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

    public CommonHerizontalDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public CommonHerizontalDialog isCloseShow(boolean isCloseShow) {
        mIsCloseShow = isCloseShow;
        return this;
    }

    /**
     * content gravity
     *
     * @param contentGravity contentGravity
     * @return CommonHerizontalDialog
     */
    public CommonHerizontalDialog contentGravity(int contentGravity) {
        this.mContentGravity = contentGravity;
        return this;
    }

    public CommonHerizontalDialog content(CharSequence content) {
        this.mContent = content;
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

    public CommonHerizontalDialog cornerRadius(float cornerRadius) {
        this.mCornerRadius = cornerRadius;
        return this;
    }

    public CommonHerizontalDialog bgColor(int color) {
        this.mBgColor = color;
        return this;
    }

    /**
     * button text
     * <p>
     * 当dialog是one的时候,将有btnTexts[0]生效
     * one:
     * btnText(buttonText)
     * <p>
     * 当dialog是two的时候,将有btnTexts[0]和btnTexts[1]生效
     * two:
     * btnText(leftButtonText,rightButtonText)
     *
     * one:: mTvBtnClose
     * two:: mTvBtnLeft mTvBtnRight
     */
    public CommonHerizontalDialog btnText(CharSequence... btnTexts) {

        // Example: in TWO mode, btnText("No", "Yes") sets left to No and right to Yes; passing one
        // value throws IllegalStateException before any field changes.
        switch (dialogType) {
            case ONE: {
                if (btnTexts.length != 1) {
                    throw new IllegalStateException(" range of param btnTexts length is 1");
                } else {
                    mBtnCloseText = btnTexts[0];
                }
            }
            break;

            case TWO: {
                if (btnTexts.length != 2) {
                    throw new IllegalStateException(" range of param btnTexts length is 2");
                }

                mBtnLeftText = btnTexts[0];
                mBtnRightText = btnTexts[1];
            }
            break;
        }


        return this;
    }

    /**
     * button text color
     *
     * @param btnTextColors btnTextColors
     * @return CommonHerizontalDialog
     */
    public CommonHerizontalDialog btnTextColor(int... btnTextColors) {

        // Same slot rules as btnText: one color for ONE mode's button, or left then right for TWO;
        // a wrong count throws IllegalStateException.
        switch (dialogType) {
            case ONE: {
                if (btnTextColors.length != 1) {
                    throw new IllegalStateException(" range of param btnTextColors length is 1");
                } else {
                    mCloseBtnTextColor = btnTextColors[0];
                }
            }
            break;

            case TWO: {
                if (btnTextColors.length != 2) {
                    throw new IllegalStateException(" range of param btnTextColors length is 2");
                }

                mLeftBtnTextColor = btnTextColors[0];
                mRightBtnTextColor = btnTextColors[1];
            }
            break;
        }
        return this;
    }

    /**
     * button text size
     *
     * @param btnTextSizes btnTextSizes
     * @return CommonHerizontalDialog
     */
    public CommonHerizontalDialog btnTextSize(float... btnTextSizes) {

        // One size for ONE mode, or left then right for TWO, in sp; a wrong count throws
        // IllegalStateException without changing any size.
        switch (dialogType) {
            case ONE: {
                if (btnTextSizes.length != 1) {
                    throw new IllegalStateException(" range of param btnTextSizes length is 1");
                } else {
                    mCloseBtnTextSize = btnTextSizes[0];
                }
            }
            break;

            case TWO: {
                if (btnTextSizes.length != 2) {
                    throw new IllegalStateException(" range of param btnTextSizes length is 2");
                }

                mLeftBtnTextSize = btnTextSizes[0];
                mRightBtnTextSize = btnTextSizes[1];
            }
            break;
        }

        return this;
    }

    /**
     * Returns void, unlike the other setters, so it must end a call chain; in TWO mode the first
     * listener goes to the left button and the second to the right.
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        switch (dialogType) {
            case ONE: {
                if (onBtnClickLs.length != 1) {
                    throw new IllegalStateException(" range of param onBtnClickLs length is 1");
                } else {
                    mOnBtnCloseClickL = onBtnClickLs[0];
                }
            }
            break;

            case TWO: {
                if (onBtnClickLs.length != 2) {
                    throw new IllegalStateException(" range of param onBtnClickLs length is 2");
                } else {
                    mOnBtnLeftClickL = onBtnClickLs[0];
                    mOnBtnRightClickL = onBtnClickLs[1];
                }
            }
            break;

        }

    }


}
