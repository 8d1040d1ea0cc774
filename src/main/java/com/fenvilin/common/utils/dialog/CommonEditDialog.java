/*
 * Builds a rounded input dialog with a title, an optional second title, an input field whose hint
 * is set through hint(), and either one close button or a left/right pair. The chainable setters
 * only record values. onCreateView inflates the layout and finds the views, then setUiBeforShow
 * copies the recorded values onto them before display. The DialogType fixed at construction picks
 * the visible button row and how many values each varargs button setter needs. After a button
 * press, getEditTextContent reads what was typed from the field found in onCreateView.
 */
package com.fenvilin.common.utils.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.fenvilin.common.R;

public class CommonEditDialog extends BaseDialog<CommonEditDialog> {
    /**
     * Set only by the constructors, TWO when none is given, and never changed afterwards.
     */
    private DialogType dialogType;

    /**
     * title
     */
    private CharSequence mTitle;
    /**
     * Second, smaller title. It stays hidden unless isTitle2Show(true) is called, because
     * mIsTitle2Show starts false.
     */
    private CharSequence mTitle2;
    private int mTitleTextColor = 0xFF333333;
    private int mTitleTextColor2 = 0xFF333333;
    private float mTitleTextSize = 18f;
    /**
     * Defaults to 14 sp, against 18 sp for the main title.
     */
    private float mTitle2TextSize = 14f;
    private boolean mIsTitleShow = true;
    private boolean mIsTitle2Show = false;

    /**
     * content
     */
    private CharSequence mContent;
    /**
     * Gravity applied to both the input field's text and its hint.
     */
    private int mContentGravity = Gravity.CENTER;
    private int mContentTextColor = 0xFF6A6A69;
    private float mContentTextSize = 14f;

    /**
     * bottom btn
     */
    private CharSequence mBtnLeftText = "取消";
    private CharSequence mBtnRightText = "确定";
    /**
     * Used only in ONE mode, where this is the single visible button.
     */
    private CharSequence mBtnCloseText = "确定";
    private int mLeftBtnTextColor = 0xFFFA5D21;
    private int mRightBtnTextColor = 0xFFFFFFFF;
    private int mCloseBtnTextColor = 0xFFFFFFFF;
    private float mLeftBtnTextSize = 14f;
    private float mRightBtnTextSize = 14f;
    private float mCloseBtnTextSize = 14f;

    /**
     * bottom btn click listener
     */
    private OnBtnClickL mOnBtnLeftClickL;
    private OnBtnClickL mOnBtnRightClickL;
    /**
     * Any listener may stay null, in which case a click only dismisses the dialog.
     */
    private OnBtnClickL mOnBtnCloseClickL;

    /**
     * other
     */
    private float mCornerRadius = 7;
    /**
     * Corner radius and background color are read in onCreateView, so set them before the view is
     * created.
     */
    private int mBgColor = 0xFFFFFFFF;

    private TextView mTvTitle;
    private TextView mTvTitle2;
    /**
     * Bound to the et_content view. getEditTextContent reads its text, so that call needs
     * onCreateView to have run first.
     */
    private TextView mEtContent;
    private TextView mTvBtnLeft;
    private TextView mTvBtnRight;

    private LinearLayout ll_two;

    private TextView mTvBtnClose;

    public CommonEditDialog(Context context) {
        super(context);
        dialogType = DialogType.TWO;
    }

    public CommonEditDialog(Context context, DialogType dialogType) {
        super(context);
        this.dialogType = dialogType;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_edit_common, null);
        // The radius is stored in dp and dp2px converts it, so the default 7 stays 7 dp at any
        // density.
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, dp2px(mCornerRadius)));
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mTvTitle2 = (TextView) inflate.findViewById(R.id.tv_2_title);
        mEtContent = (TextView) inflate.findViewById(R.id.et_content);
        mTvBtnLeft = (TextView) inflate.findViewById(R.id.tv_cancel);
        mTvBtnRight = (TextView) inflate.findViewById(R.id.tv_confirm);
        mTvBtnClose = (TextView) inflate.findViewById(R.id.tv_close);
        ll_two = (LinearLayout) inflate.findViewById(R.id.ll_two);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);

        mTvTitle2.setVisibility(mIsTitle2Show ? View.VISIBLE : View.GONE);
        mTvTitle2.setText(mTitle2);
        mTvTitle2.setTextColor(mTitleTextColor2);
        mTvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitle2TextSize);

        mEtContent.setGravity(mContentGravity);
        // The content value is used only as the hint, so the field starts with whatever text the
        // layout gives it, and the hint shows while the field is empty.
        mEtContent.setHint(mContent);
        mEtContent.setTextColor(mContentTextColor);
        mEtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        // Multiplies the line height by 1.3 with no added spacing.
        mEtContent.setLineSpacing(0, 1.3f);

        mTvBtnLeft.setText(mBtnLeftText);
        mTvBtnRight.setText(mBtnRightText);
        mTvBtnClose.setText(mBtnCloseText);
        mTvBtnLeft.setTextColor(mLeftBtnTextColor);
        mTvBtnRight.setTextColor(mRightBtnTextColor);
        mTvBtnClose.setTextColor(mCloseBtnTextColor);
        mTvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLeftBtnTextSize);
        mTvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRightBtnTextSize);
        mTvBtnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCloseBtnTextSize);

        mTvBtnLeft.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnLeftClickL != null) {
                mOnBtnLeftClickL.onBtnClick();
            }
        });

        // Dismisses before calling the listener. The input view stays bound, so the listener can
        // still call getEditTextContent.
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
        // Both button rows are in the layout; only their visibility changes with dialogType.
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
     * title
     */
    public CommonEditDialog title(CharSequence title) {
        mTitle = title;
        return this;
    }

    public CommonEditDialog title2(CharSequence title2) {
        mTitle2 = title2;
        return this;
    }

    public CommonEditDialog titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }

    public CommonEditDialog titleTextColor2(int titleTextColor2) {
        mTitleTextColor2 = titleTextColor2;
        return this;
    }

    public CommonEditDialog titleTextSize(float titleTextSize) {
        mTitleTextSize = titleTextSize;
        return this;
    }

    public CommonEditDialog titleTextSize2(float titleTextSize2) {
        mTitle2TextSize = titleTextSize2;
        return this;
    }

    public CommonEditDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public CommonEditDialog isTitle2Show(boolean isTitle2Show) {
        mIsTitle2Show = isTitle2Show;
        return this;
    }

    /**
     * content
     */
    public CommonEditDialog hint(CharSequence content) {
        // Stored in mContent but shown as the input hint, not as text.
        mContent = content;
        return this;
    }

    public CommonEditDialog contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return this;
    }

    public CommonEditDialog contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return this;
    }

    public CommonEditDialog contentTextSize(float contentTextSize) {
        mContentTextSize = contentTextSize;
        return this;
    }

    /**
     * other
     */
    public CommonEditDialog cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public CommonEditDialog bgColor(int bgColor) {
        mBgColor = bgColor;
        return this;
    }

    /**
     * Takes one label in ONE mode, or two in TWO mode as left then right; any other count throws
     * IllegalStateException. For example, a ONE dialog given btnText("OK", "Cancel") throws, while
     * btnText("OK") relabels the close button.
     */
    public CommonEditDialog btnText(CharSequence... btnTexts) {
        switch (dialogType) {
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

    /**
     * Follows the same count rule as btnText: one color for ONE, or left then right for TWO.
     */
    public CommonEditDialog btnTextColor(int... btnTextColors) {
        switch (dialogType) {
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
     * The sizes are applied in sp, with the same one-or-two count rule as btnText.
     */
    public CommonEditDialog btnTextSize(float... btnTextSizes) {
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
     * Returns void, so it must end any call chain. TWO takes the left and then the right listener,
     * ONE takes the close listener, and null entries are allowed.
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        switch (dialogType) {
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
    }
    /**
     * Returns the field's text with leading and trailing whitespace removed. Input "  abc " yields
     * "abc", and blank input yields an empty string.
     */
    public String getEditTextContent(){
        return mEtContent.getText().toString().trim();
    }

    /**
     * ONE shows the single close button; TWO shows the left and right pair.
     */
    public enum DialogType {
        ONE, TWO
    }
}
