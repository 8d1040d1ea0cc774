/*
 * Shows a swipeable full-screen preview of local image files inside ImagePickerActivity and keeps
 * that activity's title and check box in step with the page on screen. newInstance packs the file
 * list and start index into the arguments. onCreateView builds the ViewPager, and
 * onActivityCreated then reads the arguments, attaches the adapter, jumps to the start page and
 * wires the check box to pick or unpick the current file. Each page is a TouchImageView that the
 * adapter fills through the shared ImageLoader singleton. Page changes and external unpicks both
 * go back to the activity through toggleCheckStatues.
 */
package com.ixvimex.commonsdk.image_select;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.image_select.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ViewPagerFragment extends Fragment{
    private String mTitleText;
    private ViewPager viewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private DisplayImageOptions imgShowOptions;

    /**
     * Holds the list unpacked from the arguments; page positions index it both for the adapter and
     * for the check box state.
     */
    private ArrayList<Entity.FileInfo> fileList = new ArrayList<>();
    /**
     * Page views currently attached to the pager: instantiateItem adds each one, destroyItem
     * removes it, and any still listed are passed to recyclePhotoView when the view is destroyed.
     */
    private ArrayList<View>  unRecycledView= new ArrayList<View>();

    /**
     * Set by the adapter's setPrimaryItem to the page the pager treats as current.
     */
    View mCurrentView;//当前页面item
    /**
     * Stores the list and start index as fragment arguments so they are read back in
     * onActivityCreated rather than held in fields.
     */
    public static ViewPagerFragment newInstance(ArrayList<Entity.FileInfo> fileList, int position) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("fileList", fileList);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (View v : unRecycledView) {
            recyclePhotoView((TouchImageView) v);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fragment lifecycle calls onCreateView first, so viewPager is already assigned when
        // it is used here.
        super.onActivityCreated(savedInstanceState);
        // Pages are cached in memory and on disk and decoded as RGB_565; the default drawable
        // stands in while loading, on failure and for an empty URI.
        imgShowOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.common_default_image)
                .showImageOnLoading(R.drawable.common_default_image).showImageOnFail(R.drawable.common_default_image).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        System.out.println("xzh...ImageGalleryFragment...onActivityCreated");
        fileList = getArguments().getParcelableArrayList("fileList");
        mViewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mViewPagerAdapter);
        final int position = getArguments().getInt("position");
        // The title is 1-based; for example, start position 2 in a list of 5 gives "3/5".
        mTitleText = (position + 1) + "/" + fileList.size();
        // Passing false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(position, false);

        ((ImagePickerActivity)getActivity()).getCheckStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = viewPager.getCurrentItem();
                Entity.FileInfo info = fileList.get(pos);
                ImagePickerActivity manager = (ImagePickerActivity) getActivity();
                // A picked file is unpicked and the box cleared; otherwise the box shows
                // pickImageAction's result, so it stays unchecked when the activity refuses the
                // pick.
                if (manager.containPicture(info)) {
                    manager.unPickImageAction(info);
                    ((ImagePickerActivity)getActivity()).getCheckStatus().setChecked(false);
                } else {
                    boolean status = manager.pickImageAction(info);
                    ((ImagePickerActivity)getActivity()).getCheckStatus().setChecked(status);
                }
            }
        });

        // Runs last because it needs mTitleText and the current item, which are both set above.
        refresh();

    }

    /**
     * Switches the activity's title bar into preview mode: back button and check box shown, cancel
     * and preview buttons hidden.
     */
    public void refresh() {
        ImagePickerActivity manager = (ImagePickerActivity) getActivity();
        manager.setTitleText(mTitleText);
        manager.setBackBtnVisible(true);
        manager.setCheckBoxVisible(true);
        manager.setCancelBtnVisible(false);
        manager.setPreViewBtnVisible(false);
        //设置是否选中
        int pos = viewPager.getCurrentItem();
        Entity.FileInfo info = fileList.get(pos);
        // Checks the box for a picked file and clears it for an unpicked one.
        manager.getCheckStatus().setChecked(manager.containPicture(info));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("xzh...ImageGalleryFragment...onCreateView");
        View view = inflater.inflate(R.layout.common_image_picker_viewpager_fragment, container, false);
        viewPager = (ViewPager) view;
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Rebuilds the "n/total" title for the newly selected page and lets the activity
                // set the check box for that page's file.
                mTitleText = (position + 1) + "/" + fileList.size();
                ((ImagePickerActivity) getActivity()).setTitle(mTitleText);
                ((ImagePickerActivity)getActivity()).toggleCheckStatues(fileList.get(position));
            }
        });
        return view;
    }

    /**
     * Finds the first file whose path matches ignoring case. If none matches, position stays -1,
     * which never equals a pager index, so the check box is only refreshed when the unpicked file
     * is the page on screen.
     */
    public void unPickImageAction(Entity.FileInfo info) {
        int position = -1;
        for (int i = 0; i < fileList.size(); i++) {
            String path = fileList.get(i).path;
            if (info.path.equalsIgnoreCase(path)) {
                position = i;
                break;
            }
        }
        if (viewPager.getCurrentItem() == position) {
            ((ImagePickerActivity)getActivity()).toggleCheckStatues(info);
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView v = (ImageView) object;
            recyclePhotoView(v);
            container.removeView((View) object);
            unRecycledView.remove(v);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The item layout's root is cast to TouchImageView, so that layout must have a
            // TouchImageView as its root.
            View v = onGetLayoutInflater(null).inflate(R.layout.common_image_picker_viewpager_item, container, false);
            readPicture((TouchImageView) v, position);
            container.addView(v);
            unRecycledView.add(v);
            return v;
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentView = (View)object;
        }

        private void readPicture(TouchImageView v, int pos) {
            Entity.FileInfo fileInfo = fileList.get(pos);
            // The ImageLoader singleton is initialised on first use with the default
            // configuration, so the first page to load does this before displaying.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));
            }
            ImageLoader.getInstance().displayImage("file://" + fileInfo.path, v, imgShowOptions);
        }
    }

    private void recyclePhotoView(ImageView v) {
    }
}
