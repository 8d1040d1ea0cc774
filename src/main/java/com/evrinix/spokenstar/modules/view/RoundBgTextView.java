/*
 * Toast-like label with a settable background and an optional right divider, inflated from its own
 * layout. The constructor reads the background, text and divider flag from XML attributes.
 * Afterwards, show and hide toggle the whole view's visibility, while setText hides just the label
 * when given empty text.
 */
package com.evrinix.spokenstar.modules.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinix.spokenstar.R;

/**
 * 圆环背景Toast样式
 */
public class RoundBgTextView extends LinearLayout {

	private static final String TAG = "RoundBgTextView";
	
	// 自定义资源、布局
	private View mRightDividerView;
	private TextView mTextView;
	private LinearLayout mLayout;	
	private Context mContext;

	public RoundBgTextView(Context context) {
		this(context, null);
	}

	public RoundBgTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundBgTextView(Context context, AttributeSet attrs, int defStyle) {
		// findView must run before the attribute reads, because setContentBg, setText and the
		// divider toggle all use the children it finds.
		super(context, attrs);
		mContext = context;
		findView(mContext);

		// 获取资源中的属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundBgTextView, defStyle, 0);

		if (a != null) {
			// 背景
			setContentBg(a.getDrawable(0));
			// 文字
			setText(a.getString(2));

			// 是否显示分割线
			boolean rightDivider = a.getBoolean(1, true);
			if(rightDivider){
				mRightDividerView.setVisibility(VISIBLE);
			}else{
				mRightDividerView.setVisibility(GONE);
			}

			a.recycle();
		}
	}

	private void findView(Context context) {
		if (mLayout == null) {
			mLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.round_bg_text_view, this);
		}
		mTextView = (TextView) mLayout.findViewById(R.id.round_content);
		mRightDividerView = mLayout.findViewById(R.id.round_right_divider);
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

	// toast背景
	public void setContentBg(Drawable bg) {
		// The background goes on the inner label, not on this container; a null drawable removes
		// it.
		mTextView.setBackground(bg);
	}

	// show Toast
	public void show(String messageString, int time) {
		// An empty message hides the label even though the container itself becomes visible.
		setText(messageString);
		this.setVisibility(View.VISIBLE);
	}

	public void hide(){
		// GONE also frees the space this view took in its parent.
		this.setVisibility(View.GONE);
	}
	public TextView getTextView(){
		return mTextView;
	}
}
