// Stand-in for GeekBanner (not served here), written from this project's callers.
// A FrameLayout with a ViewPager of loader-made pages, dot indicators, auto-play and click reporting.
package com.geek.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.geek.banner.loader.BannerEntry;
import com.geek.banner.loader.BannerLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each loaded entry into a ViewPager page that the BannerLoader creates and fills, so
 * setBannerLoader must come before loadImagePaths. A row of dots, shown only when there is more
 * than one entry, marks the selected page. While the banner is attached, autoPlay moves one page
 * every intervalTime ms and jumps back to the first page without animation. It skips its step
 * while a touch is down and is rescheduled on touch release, on attach and on each load.
 */
public class Banner extends FrameLayout {

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    public interface OnBannerPagerChangedListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<BannerEntry<?>> entries = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private BannerLoader loader;
    private OnBannerClickListener clickListener;
    private OnBannerPagerChangedListener pagerChangedListener;
    private int intervalTime = 3000;
    private boolean touching;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = entries.size();
            if (count > 1 && !touching) {
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
            }
            schedule();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pagerChangedListener != null) pagerChangedListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                if (pagerChangedListener != null) pagerChangedListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pagerChangedListener != null) pagerChangedListener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setBannerLoader(BannerLoader<?, ?> bannerLoader) {
        loader = bannerLoader;
    }

    /** Shows one page per entry, made by the banner loader, starting from the first. */
    @SuppressWarnings("rawtypes")
    public void loadImagePaths(List<? extends BannerEntry> bannerEntries) {
        if (loader == null) throw new IllegalStateException("call setBannerLoader before loadImagePaths");
        entries.clear();
        if (bannerEntries != null) {
            for (BannerEntry e : bannerEntries) entries.add(e);
        }
        pager.setAdapter(new Pages());
        indicator.removeAllViews();
        for (int i = 0; i < entries.size() && entries.size() > 1; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            indicator.addView(new View(getContext()), lp);
        }
        updateIndicator(0);
        schedule();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    public void setBannerPagerChangedListener(OnBannerPagerChangedListener listener) {
        pagerChangedListener = listener;
    }

    /** Auto-play interval in milliseconds. */
    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
        schedule();
    }

    /** Index, in the loaded list, of the page shown. */
    public int getBannerCurrentIndex() {
        return pager.getCurrentItem();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) touching = true;
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private void schedule() {
        removeCallbacks(autoPlay);
        if (entries.size() > 1 && intervalTime > 0) postDelayed(autoPlay, intervalTime);
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == selected ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(d);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View page = loader.createView(container.getContext(), position);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loader.loadView(container.getContext(), entries.get(position), position, page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onBannerClick(position);
                }
            });
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
