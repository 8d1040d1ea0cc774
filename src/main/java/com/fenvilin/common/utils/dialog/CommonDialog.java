/*
 * Builds a rounded message dialog with a title, a content text, and either a single close button
 * or a left/right button pair. The chainable setters only store values in fields. onCreateView
 * inflates the layout and finds the views, and setUiBeforShow then copies the stored values onto
 * them, so settings take effect only when made before the dialog is shown. The DialogType fixed at
 * construction decides which button row is visible and how many values each varargs button setter
 * demands. Each button click dismisses the dialog first and then calls its listener if one was
 * set.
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

public class CommonDialog extends BaseDialog<CommonDialog> {

    /**
     * Chosen only in the constructors, TWO by default, and never changed afterwards, so it also
     * fixes the count checks in the button setters.
     */
    private DialogType dialogType;

    /**
     * title
     */
    private CharSequence mTitle;
    /**
     * Colors are ARGB ints passed straight to setTextColor; the text sizes below are applied in
     * sp.
     */
    private int mTitleTextColor = 0xFF333333;
    private float mTitleTextSize = 18f;
    private boolean mIsTitleShow = true;

    /**
     * content
     */
    private CharSequence mContent;
    /**
     * Applied to the content view with setGravity, so any combination of Gravity flags is
     * accepted.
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
     * Label for the single button in ONE mode; the left and right labels are only visible in TWO
     * mode.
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
     * Any of the three listeners may stay null; each click handler checks before calling.
     */
    private OnBtnClickL mOnBtnCloseClickL;

    /**
     * other
     */
    private float mCornerRadius = 7;
    /**
     * Read in onCreateView rather than setUiBeforShow, so cornerRadius and bgColor must be set
     * before the view is created.
     */
    private int mBgColor = 0xFFFFFFFF;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvBtnLeft;
    private TextView mTvBtnRight;

    /**
     * Container of the left and right buttons, hidden as a whole in ONE mode.
     */
    private LinearLayout ll_two;

    private TextView mTvBtnClose;

    public CommonDialog(Context context) {
        super(context);
        dialogType = DialogType.TWO;
    }

    public CommonDialog(Context context, DialogType dialogType) {
        super(context);
        this.dialogType = dialogType;
    }

    @Override
    public View onCreateView() {
        // Passes 0.85 to the base class width scaling before the content view is built.
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_common, null);
        // The radius is stored in dp and converted with dp2px, so the default 7 means 7 dp on any
        // screen density.
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, dp2px(mCornerRadius)));
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mTvContent = (TextView) inflate.findViewById(R.id.tv_content);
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

        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        // Adds no fixed extra spacing and multiplies the line height by 1.3.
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

        // dismiss is called before the listener, so the dialog closes even when no listener was
        // set.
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
        // Both button rows exist in the layout and only their visibility differs. In ONE mode the
        // left and right views keep their texts and listeners but are hidden along with ll_two.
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
    public CommonDialog title(CharSequence title) {
        mTitle = title;
        return this;
    }

    public CommonDialog titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }

    public CommonDialog titleTextSize(float titleTextSize) {
        mTitleTextSize = titleTextSize;
        return this;
    }

    public CommonDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    /**
     * content
     */
    public CommonDialog content(CharSequence content) {
        mContent = content;
        return this;
    }

    public CommonDialog contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return this;
    }

    public CommonDialog contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return this;
    }

    public CommonDialog contentTextSize(float contentTextSize) {
        mContentTextSize = contentTextSize;
        return this;
    }

    /**
     * other
     */
    public CommonDialog cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public CommonDialog bgColor(int bgColor) {
        mBgColor = bgColor;
        return this;
    }

    /**
     * Takes exactly one label in ONE mode, or two (left, then right) in TWO mode; any other count
     * throws IllegalStateException. For example, a TWO dialog given btnText("No", "Yes") shows No
     * on the left and Yes on the right.
     */
    public CommonDialog btnText(CharSequence... btnTexts) {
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
     * Follows the same count rule as btnText: one color for the close button in ONE mode, or left
     * then right colors in TWO mode.
     */
    public CommonDialog btnTextColor(int... btnTextColors) {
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
     * The sizes are applied later in sp, and the count follows the same one-or-two rule as
     * btnText.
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
     * Returns void, unlike the other setters, so it has to end a call chain. In TWO mode the first
     * listener goes to the left button and the second to the right. In ONE mode the only listener
     * goes to the close button. Entries may be null.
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
     * ONE shows a single close button; TWO shows the left and right pair.
     */
    public enum DialogType {
        ONE, TWO
    }
}
