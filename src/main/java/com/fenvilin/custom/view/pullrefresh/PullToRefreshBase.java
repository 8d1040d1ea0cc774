/*
 * A LinearLayout wrapping one scrollable view that a subclass creates; the layout's own children
 * are redirected into it when it is a plain ViewGroup. Touches are watched, never consumed. The
 * down point is stored, and on release a drag longer than four touch slops toward an edge the view
 * can no longer scroll past fires the pull-down or pull-up callback. No header or animation is
 * drawn.
 */
package com.fenvilin.custom.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 下拉/上拉刷新的容器: 内含一个可滚动的 View (布局里写在它里面的子 View 放进那个 View),
 * 滚动到头后继续拖动, 松手时通知 OnRefreshListener2
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mDownX, mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isHorizontal is called from this constructor, so an override must not rely on subclass
        // fields.
        setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        // super.addView skips the redirect below and appends the inner view to this layout.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected boolean isHorizontal() {
        return false;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** 刷新结束: 没有显示中的刷新提示需要收起 */
    public void onRefreshComplete() {
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // AdapterView rejects addView, so list-like views leave extra children on this container
        // instead.
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mOnRefreshListener2 != null) {
            // Positive means a drag down or right, negative a drag up or left.
            float moved = isHorizontal() ? ev.getX() - mDownX : ev.getY() - mDownY;
            // With a touch slop of 8 px the threshold is 32 px, so a 40 px drag counts and a 30 px
            // one does not.
            int distance = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
            // canScroll(-1) false means the view is already at its top or start edge.
            if (moved > distance && !canScroll(-1)) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (moved < -distance && !canScroll(1)) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canScroll(int direction) {
        return isHorizontal() ? mRefreshableView.canScrollHorizontally(direction) : mRefreshableView.canScrollVertically(direction);
    }
}
