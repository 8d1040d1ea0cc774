/*
 * Shows one folder's images in a grid sorted by descending numeric id, with a checkbox per cell
 * that tracks selection in the hosting ImagePickerActivity. newInstance packs the files and folder
 * name into arguments, and onActivityCreated reads them back, sorts them and wires the adapter.
 * That wiring relies on the views onCreateView already found. A scroll listener pauses thumbnail
 * loading during flings and resumes it on idle or touch scroll, redrawing once after a fling.
 * Tapping a cell opens the gallery at that position, and unPickImageAction unticks a visible cell
 * when the host deselects an image.
 */
package com.ixvimex.commonsdk.image_select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ixvimex.commonsdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageGridFragment extends Fragment {

	private ImageGridAdapter mAdapter;

	private GridView gridView;
	private ArrayList<Entity.FileInfo> fileList = new ArrayList<Entity.FileInfo>();
	private int currentGridViewScrolState;
	private ProgressBar loadingProgress;
	private String mTitleText;

	/**
	 * Arguments survive fragment recreation: "files" holds the parcelable list and "folderName"
	 * the title.
	 */
	public static ImageGridFragment newInstance(String folderPath,ArrayList<Entity.FileInfo> files){

		ImageGridFragment instance = new ImageGridFragment();
		
		Bundle bolder = new Bundle();
		
		bolder.putParcelableArrayList("files", files);
		bolder.putString("folderName", folderPath);
		
        instance.setArguments(bolder);
		
		return instance;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("xzh...ImageGridFragment...onActivityCreated");
		
		// The list comes back from the arguments, so this sort reorders the fragment's own copy
		// after unparceling.
		this.fileList = getArguments().getParcelableArrayList("files");
		this.mTitleText = getArguments().getString("folderName");

		Collections.sort(fileList,new Comparator<Entity.FileInfo>() {
			@Override
			public int compare(Entity.FileInfo lhs, Entity.FileInfo rhs) {
				String lhsFileId = lhs.id;
				String rhsFileId = rhs.id;
				// Higher ids sort first. For ids "12" and "7", compare returns 7−12=−5, so "12"
				// comes before "7". Every id must parse as an integer.
				return Integer.valueOf(rhsFileId)-Integer.valueOf(lhsFileId);
			}
		});
		
		// The views used here were found in onCreateView, which runs before onActivityCreated.
		loadingProgress.setVisibility(View.INVISIBLE);

		mAdapter = new ImageGridAdapter();

		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((ImagePickerActivity) ImageGridFragment.this.getActivity()).switchToImageGalleryFragment(fileList, position);
			}
		});
		gridView.setOnScrollListener(onScrollListener);
		
		refresh();
	}
	
	/**
	 * Sets the title and the host's buttons for the grid view, then rebinds cells so their
	 * checkboxes reflect the current selection.
	 */
	public void refresh()
	{
		ImagePickerActivity activity = (ImagePickerActivity) getActivity();
        activity.setTitleText(mTitleText);
        activity.setBackBtnVisible(true);
        activity.setCheckBoxVisible(false);
        activity.setCancelBtnVisible(true);
        activity.setPreViewBtnVisible(true);
		
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("xzh...ImageGridFragment...onCreateView");
		
		View root = inflater.inflate(R.layout.common_image_picker_gridview_fragment, container, false);
		
		gridView = (GridView) root.findViewById(R.id.gridview);
		loadingProgress = (ProgressBar) root.findViewById(R.id.loading_progress);
		
		gridView.setScrollingCacheEnabled(false);
		
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("xzh...ImageGridFragment...onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Clears the pause so loading is not left paused if the grid is left mid-fling.
		ImagePickerUtils.setPauseReadWork(false);
	}
	
	/**
	 * Finds the file by case-insensitive path and unticks its cell only if it is on screen.
	 * Off-screen cells pick up the state when getView binds them again.
	 */
	public void unPickImageAction(Entity.FileInfo data)
	{
		int index = -1;
		for(int i=0 ; i<fileList.size() ; i++)
		{
			Entity.FileInfo fileInfo = fileList.get(i);
			if(data.path.equalsIgnoreCase(fileInfo.path))
			{
				index = i;
				break;
			}
		}
		
		if(index>-1)
		{
			// Converts the adapter index to a child index of the visible rows. Above the first
			// visible row this is negative, and below the last one getChildAt returns null.
			int position = index - gridView.getFirstVisiblePosition();
			
			if (position < 0) return;
			
			View view = gridView.getChildAt(position);
			if (view == null) return;
			
			ViewHolder holder = (ViewHolder) view.getTag();
			if(holder!=null){
				holder.checkStatus.setChecked(false);
			}
			else{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private class ImageGridAdapter extends BaseAdapter {

		public ImageGridAdapter() {
		}
		
		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater localInflater = onGetLayoutInflater(null);
				convertView = localInflater.inflate(R.layout.common_image_picker_gridview_item, parent, false);
			}
			
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if(viewHolder==null){
				
				viewHolder = new ViewHolder();
	
				viewHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
				viewHolder.checkStatus = (CheckBox) convertView.findViewById(R.id.check_status);
				convertView.setTag(viewHolder);
				
			}
			final ViewHolder holder = viewHolder;

			final Entity.FileInfo data = fileList.get(position);

			// The last argument is true while flinging, which tells the loader the cell is
			// scrolling past quickly.
			ImagePickerUtils.loadBitmap(ImageGridFragment.this.getActivity(), getResources(),data, holder.picture, currentGridViewScrolState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);

			// 根据是否已经选中，更新checkbox事件
			boolean pickedStatus = ((ImagePickerActivity) getActivity()).containPicture(data);
			// The listener is cleared before setChecked so a listener left on a recycled cell does
			// not fire for the programmatic change.
			holder.checkStatus.setOnCheckedChangeListener(null);
			holder.checkStatus.setChecked(pickedStatus);
			holder.checkStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-reads the file at click time and toggles it. On pick, the box shows
					// whether the host accepted the selection, since pickImageAction can refuse.
					Entity.FileInfo data = fileList.get(position);
					ImagePickerActivity activity = (ImagePickerActivity) getActivity();
					if (activity.containPicture(data)) {
						activity.unPickImageAction(data);
						holder.checkStatus.setChecked(false);
					} else {
						boolean didSelected = activity.pickImageAction(data);
						holder.checkStatus.setChecked(didSelected);
					}
				}
			});
			
			return convertView;
		}
	}

	class ViewHolder {
		ImageView picture;
		CheckBox checkStatus;
	}

	/**
	 * Flinging pauses thumbnail loading. Idle and touch scroll resume it.
	 * currentGridViewScrolState feeds the flinging flag that getView passes to loadBitmap.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		// Set by a fling and cleared at idle, so idle after a plain touch scroll skips the extra
		// redraw.
		private boolean refreshListBecauseOfFling = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			currentGridViewScrolState = scrollState;

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (refreshListBecauseOfFling) {
					refreshListBecauseOfFling = false;
					// Rebinds cells that were bound during the fling so they load normally now
					// that scrolling has stopped.
					mAdapter.notifyDataSetChanged(); 
				}
							
				ImagePickerUtils.setPauseReadWork(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				refreshListBecauseOfFling = true;
				ImagePickerUtils.setPauseReadWork(true);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				ImagePickerUtils.setPauseReadWork(false);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	public String getTitleText(){
		return this.mTitleText;
	}
}
