/*
 * Shows a swipeable preview of the files passed in its arguments, starting at a chosen position,
 * and keeps the hosting ImagePickerActivity's title bar and check box in step with the page on
 * screen. newInstance stores the list and start index. onCreateView creates the ViewPager.
 * onActivityCreated then reads the arguments, attaches the adapter and wires the host's check box,
 * so it must run after the pager exists. Each page is a TouchImageView that Universal Image Loader
 * fills from a local path. The title shows the one-based index over the total. Clicking the check
 * box picks or unpicks the current file through the host.
 */
package com.obnolia.imagepicker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obnolia.view.TouchImageView;

import java.util.ArrayList;

public class ViewPagerFragment extends Fragment {
    private ArrayList<Entity.FileInfo> fileList = new ArrayList<Entity.FileInfo>();
    /**
     * Holds every page view that instantiateItem created and destroyItem has not yet removed, so
     * onDestroyView can walk the pages still alive.
     */
    private ArrayList<View> unRecycledView = new ArrayList<View>();
    private ViewPager viewPager;

    /**
     * 图片索引/图片总数
     */
    private String mTitleText;
    private ViewPagerAdapter mViewPagerAdapter;
    View mCurrentView;
    private DisplayImageOptions imgShowOptions;
    
    /**
     * The bundle keys "fileList" and "position" are read back in onActivityCreated; startPos is a
     * zero-based index into mfileList.
     */
    public static ViewPagerFragment newInstance(ArrayList<Entity.FileInfo> mfileList, int startPos) {
        ViewPagerFragment f = new ViewPagerFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("fileList", mfileList);
        args.putInt("position", startPos);
        f.setArguments(args);

        return f;
    }

    /**
     * viewPager adapter
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
        	mCurrentView = ((View)object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh rather than reused, and the layout's root must be a
            // TouchImageView because readPicture and destroyItem cast it.
            View view = getLayoutInflater(null).inflate(R.layout.image_picker_viewpager_item, container, false);
            readPicture((TouchImageView) view, position);
            container.addView(view);
            unRecycledView.add(view);
            return view;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page view itself serves as the key object that instantiateItem returns.
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            recyclePhotoView(view);
            container.removeView((View) object);
            unRecycledView.remove(view);
        }

        private void readPicture(TouchImageView image, int position) {
            Entity.FileInfo info = fileList.get(position);
            ImageLoader.getInstance().displayImage("file://" + info.path, image,
                    imgShowOptions);
        }

    }

    private void recyclePhotoView(ImageView photoView) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (View view : unRecycledView) {
            recyclePhotoView((TouchImageView) view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built before setAdapter because instantiateItem reads imgShowOptions as soon as the
        // pager populates. RGB_565 stores each pixel in 2 bytes instead of 4.
        imgShowOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).showImageForEmptyUri(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        System.out.println("xzh...ImageGalleryFragment...onActivityCreated");
        fileList = getArguments().getParcelableArrayList("fileList");
        mViewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mViewPagerAdapter);
        int startPos = getArguments().getInt("position");
        // Start index 0 with 5 files gives "1/5".
        mTitleText = startPos + 1 + "/" + fileList.size();
        viewPager.setCurrentItem(startPos, false);
        
        ((ImagePickerActivity)getActivity()).getCheckStatus()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int selectPos = viewPager.getCurrentItem();
						Entity.FileInfo selectFile = fileList.get(selectPos);
						ImagePickerActivity pickerActivity = ((ImagePickerActivity) getActivity());
						if (pickerActivity.containPicture(selectFile)) {
							pickerActivity.unPickImageAction(selectFile);
							((ImagePickerActivity) getActivity()).getCheckStatus().setChecked(false);
						} else {
							boolean success = pickerActivity.pickImageAction(selectFile);
							((ImagePickerActivity) getActivity()).getCheckStatus().setChecked(success);
						}
					}
				});
        
        refresh();
    }

    /**
     * 刷新
     */
    public void refresh() {
    	// Needs viewPager and fileList set by onActivityCreated, and fileList must hold the
    	// current index, since the item lookup below has no guard.
    	ImagePickerActivity pickerActivity = (ImagePickerActivity)getActivity();
    	pickerActivity.setTitleText(mTitleText);
    	pickerActivity.setBackBtnVisible(true);
    	pickerActivity.setCheckBoxVisible(true);
    	pickerActivity.setCancelBtnVisible(false);
    	pickerActivity.setPreViewBtnVisible(false);
    	
    	// Checks the box for a picked image and clears it for an unpicked one.
    	int selectPos = viewPager.getCurrentItem();
    	pickerActivity.getCheckStatus().setChecked(pickerActivity.containPicture(fileList.get(selectPos)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        System.out.println("xzh...ImageGalleryFragment...onCreateView");
        View view = inflater.inflate(R.layout.image_picker_viewpager_fragment,
                container, false);
        // The inflated layout's root is the ViewPager itself.
        viewPager = (ViewPager) view;
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                super.onPageSelected(arg0);

                // Recomputed on each page change so the title follows the swipe, e.g. page 2 of 5
                // gives "3/5".
                mTitleText = arg0 + 1 + "/" + fileList.size();
                ((ImagePickerActivity) getActivity()).setTitle(mTitleText);
                ((ImagePickerActivity) getActivity()).toggleCheckStatues(fileList.get(arg0));
            }
        });
        return view;
    }

	/**
	 * Finds the first file whose path matches ignoring case. When nothing matches, unPickPos stays
	 * -1, which never equals a pager index, so nothing happens. The host's check status is toggled
	 * only when the unpicked file is the one on screen.
	 */
	public void unPickImageAction(Entity.FileInfo image) {
		int unPickPos = -1;
		for (int i = 0; i < fileList.size(); i++) {
			String filePath = fileList.get(i).path;
			if (image.path.equalsIgnoreCase(filePath)) {
				unPickPos = i;
				break;
			}
		}
		if (viewPager.getCurrentItem() == unPickPos) {
			((ImagePickerActivity) getActivity()).toggleCheckStatues(image);
		}
	}
}
