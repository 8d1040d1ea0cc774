/*
 * Shows a list of image URLs full screen in a ViewPager and can save the current image as a JPEG.
 * createIntent packs the start position, URL list and optional save folder, and onCreate reads
 * them back. onCreate runs initData, initView and initUI in that order: initView needs mSavePath
 * from initData, and initUI needs the views that initView binds. Four page views are reused by
 * position modulo four. The loader listener stores each finished bitmap as the image view's plain
 * tag, and the save button reads that tag from the current page. Tapping an image shows or hides
 * the title bar.
 */
package com.obnolia.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnolia.imagepicker.ImagePickerUtils;
import com.obnolia.imagepicker.R;
import com.obnolia.view.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     desc   : 查看大图
 * </pre>
 */
public class ImageViewerActivity extends Activity implements View.OnClickListener {
    private static final String TAG = ImageViewerActivity.class.getSimpleName();
    /**
     * The three extra keys are shared by createIntent and initData.
     */
    private static final String EXTRA_CUR_POS = "cur_pos";
    private static final String EXTRA_URL_LIST = "url_list";
    private static final String EXTRA_SAVE_PATH = "save_path";

    protected int mInitPos;
    protected List<String> mUrlList;
    protected String mSavePath;
    /**
     * A fixed pool of four page views that instantiateItem reuses by position modulo the pool
     * size.
     */
    protected List<View> mTouchImageViews;
    protected ViewPager mViewPager;
    protected SimplePagerAdapter mPagerAdapter;

    private RelativeLayout mTitleLayout;
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private Button mTitleRightBtn;
    private DisplayImageOptions options_photo_img;

    /**
     * @param curPos  当前大图的位置
     * @param urlList 大图集合地址
     */
    public static Intent createIntent(Context ctx, int curPos, ArrayList<String> urlList, String savePath) {
        Intent intent = new Intent(ctx, ImageViewerActivity.class);
        intent.putExtra(EXTRA_CUR_POS, curPos);
        intent.putExtra(EXTRA_URL_LIST, urlList);
        intent.putExtra(EXTRA_SAVE_PATH, savePath);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        initData();
        initView();
        initUI();
    }

    private void initData() {
        Intent intent = getIntent();
        // The list is null when the extra is absent. mInitPos then keeps its default of 0, and
        // getCount and the title report 0 images.
        mUrlList = intent.getStringArrayListExtra(EXTRA_URL_LIST);
        if (mUrlList != null) {
            mInitPos = intent.getIntExtra(EXTRA_CUR_POS, 0);
            // 越界检测
            if (mInitPos < 0 || mInitPos > mUrlList.size() - 1) {
                mInitPos = 0;
            }
        }
        mSavePath = intent.getStringExtra(EXTRA_SAVE_PATH);
        options_photo_img = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loading)
                .showImageForEmptyUri(R.drawable.pic_load_fail).showImageOnFail(R.drawable.pic_load_fail)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.base_title_layout);
        mTitleLeftIv = (ImageView) findViewById(R.id.base_left_iv);
        mTitleCenterTv = (TextView) findViewById(R.id.base_center_title);
        mTitleRightBtn = (Button) findViewById(R.id.base_right_btn);
        // The save button appears only when a non-empty save folder was passed, which matches the
        // check in saveImageFile.
        mTitleRightBtn.setVisibility(!TextUtils.isEmpty(mSavePath) ? View.VISIBLE : View.GONE);
        mTitleLeftIv.setOnClickListener(this);
        mTitleRightBtn.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                showTitleText();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // touch事件
        View.OnClickListener touchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleLayout.getVisibility() == View.VISIBLE) {
                    mTitleLayout.setVisibility(View.GONE);
                } else {
                    mTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // ViewPager复用的页面视图
        mTouchImageViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent. instantiateItem adds each view to the pager with match-parent
        // size.
        mTouchImageViews.add(inflater.inflate(R.layout.image_viewer_viewpage_item, null));
        mTouchImageViews.add(inflater.inflate(R.layout.image_viewer_viewpage_item, null));
        mTouchImageViews.add(inflater.inflate(R.layout.image_viewer_viewpage_item, null));
        mTouchImageViews.add(inflater.inflate(R.layout.image_viewer_viewpage_item, null));

        for (View view : mTouchImageViews) {
            TouchImageView imageView = (TouchImageView) view.findViewById(R.id.touchImageView);
            imageView.setOnClickListener(touchClickListener);
            // Each page keeps its image view under the touchImageView key and the image view keeps
            // its progress bar under the progressbar key. This leaves the image view's plain tag
            // free for the loaded bitmap.
            view.setTag(R.id.touchImageView, imageView);
            // 进度条
            View progressBar = view.findViewById(R.id.progressbar);
            imageView.setTag(R.id.progressbar, progressBar);
        }
    }

    private void initUI() {
        // Runs before the adapter is set, so getCurrentItem is 0 and the title reads "1/N". If
        // mInitPos is not 0, setCurrentItem fires onPageSelected, which rewrites the title: a
        // start of 2 with 5 URLs ends at "3/5".
        showTitleText();

        mPagerAdapter = new SimplePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // 初始化viewpager位置
        mViewPager.setCurrentItem(mInitPos);
    }

    private void showTitleText() {
        mTitleCenterTv.setText((mViewPager.getCurrentItem() + 1) + "/" + (mUrlList != null ? mUrlList.size() : 0));
    }

    /**
     * ViewPager简单的适配器
     */
    private class SimplePagerAdapter extends PagerAdapter {
        private View mCurItemView;

        @Override
        public int getCount() {
            return mUrlList != null ? mUrlList.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Position 5 maps to pool view 1. With ViewPager's default offscreen limit of one, at
            // most three neighbouring pages are attached, and any three consecutive positions give
            // three different indices out of four.
            int newPos = position % mTouchImageViews.size(); // 取模复用页面视图
            View view = mTouchImageViews.get(newPos);

            TouchImageView imageView = (TouchImageView) view.getTag(R.id.touchImageView);
            ImageLoader.getInstance().displayImage(mUrlList.get(position), imageView, options_photo_img, listener);

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page on screen so the save button can read its bitmap.
            mCurItemView = (View) object;
            super.setPrimaryItem(container, position, object);
        }

        public View getPrimaryItem() {
            return mCurItemView;
        }

        ImageLoadingListener listener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Pool views are reused, so this clears the bitmap of the page the view showed
                // before. Without it, saving during a load could write the earlier image.
                view.setTag(null);
                View progressBar = (View) view.getTag(R.id.progressbar);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                View progressBar = (View) view.getTag(R.id.progressbar);
                // On failure or cancel the tag stays null, so a save attempt shows the "please
                // wait" toast instead.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded bitmap becomes the image view's plain tag, which onClick reads when
                // saving.
                view.setTag(loadedImage);
                View progressBar = (View) view.getTag(R.id.progressbar);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                View progressBar = (View) view.getTag(R.id.progressbar);
                progressBar.setVisibility(View.INVISIBLE);
            }

        };

    }

    @Override
    public void onClick(View v) {
        if (v == mTitleLeftIv) {
            finish();
        } else if (v == mTitleRightBtn) {// 保存图片
            // The primary item is set by setPrimaryItem. A null tag means the current image has
            // not finished loading.
            View curView = mPagerAdapter.getPrimaryItem();
            View imgView = curView.findViewById(R.id.touchImageView);
            Bitmap bm = (Bitmap) imgView.getTag();
            if (bm == null) {
                ImagePickerUtils.showToast(this, this.getString(R.string.image_loading_wait));
            } else {
                if (saveImageFile(bm)) {
                    // Shown only when saveImageFile reports success. The message is formatted with
                    // the save folder.
                    ImagePickerUtils.showToast(this, String.format(getString(R.string.image_saved_toast), mSavePath));
                }
            }
        }
    }

    private boolean saveImageFile(Bitmap b) {
        FileOutputStream fos;
        try {
            if (b != null && !TextUtils.isEmpty(mSavePath)) {
                // Missing parent folders are created before the file is opened.
                File folderFile = new File(mSavePath);
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }
                // getFileName begins with a slash, so the file lands inside the folder. File
                // normalizes away a trailing separator, so "/sdcard/pics/" and "/sdcard/pics" give
                // the same path.
                fos = new FileOutputStream(folderFile.getPath() + getFileName());
                // Quality 100 is JPEG's highest setting. compress reports whether the bitmap was
                // written to the stream.
                boolean ok = b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                return ok;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns false when there is no bitmap, no save path, or the write fails. The caller
        // then shows no toast.
        return false;
    }

    private String getFileName() {
        // HH is the 24-hour hour field and SSS is milliseconds.
        String pattern = "yyyyMMdd_HHmmss_SSS";
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        // The time stamp runs down to milliseconds, so saves made at least one millisecond apart
        // get different file names.
        return "/nicetalk_" + simpleDate.format(new Date()) + ".jpg";
    }
}
