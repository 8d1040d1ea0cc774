/*
 * Displays a list of image URLs full-screen in a ViewPager and can save the image on screen as a
 * JPEG into a given folder. createIntent packs the start index, URL list and save path into
 * extras. onCreate then reads them, builds the title bar and a fixed pool of page views, and
 * attaches the adapter at the start page. The adapter reuses pooled views and loads each URL
 * through the ImageLoader singleton. A load listener keeps the decoded Bitmap on the image view so
 * the save button can write it later. Tapping an image shows or hides the title bar.
 */
package com.ixvimex.commonsdk.image_select.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.image_select.ImagePickerUtils;
import com.ixvimex.commonsdk.image_select.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageViewerActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_CUR_POS = "cur_pos";
    private static final String EXTRA_URL_LIST = "url_list";
    private static final String EXTRA_SAVE_PATH = "save_path";
    private static final String TAG = "ImageViewerActivity";

    private RelativeLayout mTitleLayout;
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private Button mTitleRightBtn;

    protected ViewPager mViewPager;
    protected SimplePagerAdapter mPagerAdapter;

    /**
     * A pool of four inflated page views that the adapter reuses for every position instead of
     * inflating per page.
     */
    protected List<View> mTouchImageViews;
    protected List<String> mUrlList;
    protected String mSavePath;

    /**
     * The start page, clamped in initData to a valid index of mUrlList.
     */
    protected int mInitPos;

    private DisplayImageOptions options_photo_img;

    public static Intent createIntent(Context context, int curPos,
                                      ArrayList<String> imageUrlList, String savePath) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(EXTRA_CUR_POS, curPos);
        intent.putExtra(EXTRA_URL_LIST, imageUrlList);
        intent.putExtra(EXTRA_SAVE_PATH, savePath);
        return intent;
    }

    /**
     * initData must run first because initView reads mSavePath, and initUI needs the views that
     * initView finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_image_viewer);
        initData();
        initView();
        initUI();
    }

    private void initData() {
        Intent intent = getIntent();
        mUrlList = intent.getStringArrayListExtra(EXTRA_URL_LIST);
        if (mUrlList != null) {
            mInitPos = intent.getIntExtra(EXTRA_CUR_POS, 0);
            // An index outside the list falls back to the first page; for example, index 5 with
            // three URLs becomes 0. A null list leaves mInitPos at its default of 0.
            if (mInitPos < 0 || mInitPos > mUrlList.size() - 1)
                mInitPos = 0;
        }
        mSavePath = intent.getStringExtra(EXTRA_SAVE_PATH);

        options_photo_img = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_pic_loading)
                .showImageForEmptyUri(R.drawable.common_pic_load_fail)
                .showImageOnFail(R.drawable.common_pic_load_fail)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.base_title_layout);
        mTitleLeftIv = (ImageView) findViewById(R.id.base_left_iv);
        mTitleCenterTv = (TextView) findViewById(R.id.base_center_title);
        mTitleRightBtn = (Button) findViewById(R.id.base_right_btn);
        // The save button only appears when a non-empty save path was passed in.
        mTitleRightBtn.setVisibility(!TextUtils.isEmpty(mSavePath) ? View.VISIBLE : View.GONE);
        mTitleLeftIv.setOnClickListener(this);
        mTitleRightBtn.setOnClickListener(this);

        //设置好需要初始化的参数
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showTitleText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Shared by every pooled image view; a tap toggles the title bar between visible and gone.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleLayout.getVisibility() == View.VISIBLE) {
                    mTitleLayout.setVisibility(View.GONE);
                } else {
                    mTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        //初始化viewPager布局
        mTouchImageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);

        mTouchImageViews.add(inflater.inflate(R.layout.common_image_viewer_viewpage_item, null));
        mTouchImageViews.add(inflater.inflate(R.layout.common_image_viewer_viewpage_item, null));
        mTouchImageViews.add(inflater.inflate(R.layout.common_image_viewer_viewpage_item, null));
        mTouchImageViews.add(inflater.inflate(R.layout.common_image_viewer_viewpage_item, null));
        for (View view : mTouchImageViews) {
            TouchImageView touchImageView = (TouchImageView) view.findViewById(R.id.touchImageView);
            touchImageView.setOnClickListener(clickListener);
            // Each pooled view carries tags: under the touchImageView key the view holds its
            // TouchImageView, and that image view holds its progress bar under the progressbar
            // key. Its plain tag is later used for the loaded Bitmap.
            view.setTag(R.id.touchImageView, touchImageView);
            //加载图片图片控件 遮罩,直接显示
            touchImageView.setTag(R.id.progressbar, view.findViewById(R.id.progressbar));
        }

    }

    private void initUI() {
        // Runs before the adapter is set, so the current item is 0 and the title reads "1/N". When
        // mInitPos is not 0, setCurrentItem fires onPageSelected, which rewrites the title for
        // that page.
        showTitleText();
        mPagerAdapter = new SimplePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mInitPos);
    }

    private void showTitleText() {
        mTitleCenterTv.setText((mViewPager.getCurrentItem() + 1) + "/"
                + (mUrlList != null ? mUrlList.size() : 0));
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleLeftIv) {
            finish();
        } else if (v == mTitleRightBtn) {
            // The loaded Bitmap is read from the plain tag of the primary page's image view. A
            // null tag means the load has not completed, so a "please wait" toast is shown instead
            // of saving.
            TouchImageView currentItem = (TouchImageView) mPagerAdapter.getPrimaryItem().findViewById(R.id.touchImageView);
            Bitmap data = (Bitmap) currentItem.getTag();
            if (data == null) {
                ImagePickerUtils.showToast(ImageViewerActivity.this, getString(R.string.common_image_loading_wait));
            } else {
                if (saveImageFile(data)) {
                    // The toast is built by formatting the save-path string into the
                    // common_image_saved_toast resource.
                    ImagePickerUtils.showToast(ImageViewerActivity.this, String.format(getString(R.string.common_image_saved_toast), mSavePath));
                }
            }
        }
    }

    private class SimplePagerAdapter extends PagerAdapter {

        /**
         * Shows the page's progress bar when a load starts and hides it on completion, failure or
         * cancellation. Only completion stores the Bitmap in the image view's plain tag, which is
         * what the save button checks.
         */
        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ((View) view.getTag(R.id.progressbar)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((View) view.getTag(R.id.progressbar)).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                view.setTag(loadedImage);
                ((View) view.getTag(R.id.progressbar)).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ((View) view.getTag(R.id.progressbar)).setVisibility(View.INVISIBLE);
            }
        };

        @Override
        public int getCount() {
            return (mUrlList != null) ? mUrlList.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Positions map onto the pool modulo its size; for example, positions 1 and 5 both use
            // pooled view 1.
            int index = position % mTouchImageViews.size();
            View view = mTouchImageViews.get(index);
            TouchImageView imageView = (TouchImageView) view.getTag(R.id.touchImageView);
            // Clears any Bitmap left from an earlier position, so saving waits until this URL has
            // finished loading.
            imageView.setTag(null);
            // The ImageLoader singleton gets its default configuration here if nothing has
            // initialised it yet.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ImageViewerActivity.this));
            }
            ImageLoader.getInstance().displayImage(mUrlList.get(position), imageView,
                    options_photo_img, listener);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the pooled view itself as
            // the page key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mTouchImageViews for reuse.
            container.removeView((View) object);
        }


        /**
         * Records the page the pager last marked as primary; getPrimaryItem returns it to the save
         * handler.
         */
        private View mCurItemView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurItemView = (View) object;
            super.setPrimaryItem(container, position, object);
        }

        public View getPrimaryItem() {
            return mCurItemView;
        }

    }

    /**
     * 保存图片
     */
    private boolean saveImageFile(Bitmap bitmap) {
        try {
            // Writes nothing and returns false when there is no bitmap or no save path. A failed
            // write also returns false, so no toast is shown.
            if (bitmap != null && !TextUtils.isEmpty(mSavePath)) {
                // mSavePath is treated as a directory and created, with its parents, if it does
                // not exist.
                File file = new File(mSavePath);

                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name from getFileName starts with a slash, so it is joined directly to the
                // directory path.
                FileOutputStream fos = new FileOutputStream(file.getPath()
                        + getFileName());
                // The JPEG is written at quality 100, and the method returns whether compress
                // reported success.
                boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                return ok;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 生成文件名称
     */
    private String getFileName() {
        Date now = new Date();
        // The timestamp includes milliseconds, so two saves within the same second still get
        // different file names.
        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        return "/nicetalk_" + fm.format(now) + ".jpg";
    }
}
