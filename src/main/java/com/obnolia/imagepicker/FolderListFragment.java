/*
 * Lists image folders, one row each with a cover thumbnail and a "name  (count)" label, and opens
 * a folder's image grid when its row is tapped. The folder list and a map from cover file path to
 * that folder's files come in through the constructor, and both the adapter and the click handler
 * read them. Navigation and button visibility go through the hosting ImagePickerActivity, so the
 * fragment must be attached to that activity whenever refresh, a row click or openLastestFolder
 * runs.
 */
package com.obnolia.imagepicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class FolderListFragment extends Fragment {
	/**
	 * The row position is the index into this list.
	 */
	private List<Entity.FolderInfo> mFolderList;
	/**
	 * Keyed by each folder's cover file path, not by folder name.
	 */
	private HashMap<String, ArrayList<Entity.FileInfo>> mFolderImageMap;
	private ListView mFolderListView;
	
	public static FolderListFragment newInstance(List<Entity.FolderInfo> folderList, HashMap<String, ArrayList<Entity.FileInfo>> folderImageMap) {

    	return new FolderListFragment(folderList, folderImageMap);
    }
	
	public FolderListFragment() {
		mFolderList = new ArrayList<Entity.FolderInfo>();
		mFolderImageMap = new HashMap<String, ArrayList<Entity.FileInfo>>();
	}

	@SuppressLint("ValidFragment")
	public FolderListFragment(List<Entity.FolderInfo> folderList, HashMap<String, ArrayList<Entity.FileInfo>> folderImageMap) {
		// The caller's list and map are stored as given, so later changes the caller makes show up
		// here.
		mFolderList = folderList;
		mFolderImageMap = folderImageMap;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("picker...FolderListFragment...onCreateView");
		View view = getLayoutInflater(null).inflate(R.layout.image_picker_folder_listview_fragment, container, false);
		
		mFolderListView = (ListView) view.findViewById(R.id.folder_list);
		mFolderListView.setVerticalFadingEdgeEnabled(false);
		
		// 设置缓存HINT为透明色，避免滚动黑影
		mFolderListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		mFolderListView.setDivider(this.getResources().getDrawable(R.drawable.splitline));
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 消除滚动到top/bottom的阴影
			mFolderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mFolderListView.setScrollingCacheEnabled(false);
		}

		mFolderListView.setAdapter(new FolderListViewAdapter());
		
		mFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The position indexes mFolderList directly, matching getItem.
				Entity.FolderInfo folderInfo = mFolderList.get(position);
				
				ImagePickerActivity rootActivity = (ImagePickerActivity)getActivity();
				// A folder whose cover path is missing from the map passes null as its file list.
				rootActivity.switchToImageGridFragment(folderInfo.name, mFolderImageMap.get(folderInfo.cover.path));
			}
		});
		
		FolderListViewAdapter listViewAdapter = new FolderListViewAdapter();
        // Only this second adapter remains on the list; the click listener set earlier is kept.
        mFolderListView.setAdapter(listViewAdapter);
        
        return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("picker...FolderListFragment...onActivityCreated");
    	// Runs here so the hosting activity has finished its own creation before its buttons are
    	// toggled.
    	refresh();
	}
	
	/**
	 * Switches the buttons to folder-list mode: back and multi-select hidden, cancel and preview
	 * shown.
	 */
	public void refresh() {
		//隐藏返回按键、多选按键
		ImagePickerActivity rootActivity = (ImagePickerActivity)getActivity();
        rootActivity.setBackBtnVisible(false);
        rootActivity.setCheckBoxVisible(false);
		rootActivity.setCancelBtnVisible(true);
		rootActivity.setPreViewBtnVisible(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("picker...FolderListFragment...onResume");
	}

	@Override
	public void onStart() {
		System.out.println("picker...FolderListFragment...onStart");
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		System.out.println("picker...FolderListFragment...onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public void onStop() {
		System.out.println("picker...FolderListFragment...onStop");
		super.onStop();
	}
	
	/**
	 * Compares each folder name with the lastest_image string and opens every match; if no folder
	 * matches, nothing happens.
	 */
	public void openLastestFolder() {
		ImagePickerActivity rootActivity = (ImagePickerActivity)getActivity();
		for (Entity.FolderInfo fi : mFolderList) {
			if(getString(R.string.lastest_image).equals(fi.name)) {
				rootActivity.switchToImageGridFragment(fi.name, mFolderImageMap.get(fi.cover.path));
			}
		}
	}
	
    private class FolderListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFolderList.size();
        }

        @Override
        public Entity.FolderInfo getItem(int position) {
            return mFolderList.get(position);
        }

        @Override
		public long getItemId(int position) {
			return position;
		}
        
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their inflated layout and ViewHolder tag, so findViewById runs
			// only once per row view.
			if (convertView == null) {
				convertView = getLayoutInflater(null).inflate(
						R.layout.image_picker_folder_item, parent, false);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.folderCover = (ImageView) convertView
						.findViewById(R.id.dir_picture);
				holder.folderName = (TextView) convertView
						.findViewById(R.id.dir_name);
				convertView.setTag(holder);
			}

			Entity.FolderInfo file = getItem(position);
			// For example, a folder named Camera with 12 images shows "Camera  (12)".
			String folderNameAndImageCount = file.name + "  (" + file.count + ")";
			holder.folderName.setText(folderNameAndImageCount);
			Entity.FileInfo coverFile = file.cover;
			// Loading the cover is left to ImagePickerUtils, which is given the cover file and
			// this row's ImageView.
			ImagePickerUtils.loadBitmap(FolderListFragment.this.getActivity(),
					getResources(), coverFile, holder.folderCover, false);

			return convertView;
		}

	    class ViewHolder {
			ImageView folderCover;
			TextView folderName;
		}
    }
}
