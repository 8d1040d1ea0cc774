/*
 * Shows the picker's folders as a list of cover thumbnails labelled with name and count. The
 * folder list and a map from cover path to image list come in through the constructor or
 * newInstance. Tapping a row asks the hosting ImagePickerActivity to open that folder's images in
 * the grid, and openLastestFolder does the same for the folder named by the lastest-image string.
 * refresh sets the host's toolbar buttons for the folder view, and it runs once the activity is
 * created. The host must be an ImagePickerActivity, because every activity access casts to it.
 */
package com.ixvimex.commonsdk.image_select;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvimex.commonsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderListFragment extends Fragment {
    private ListView mFolderListView;
    private List<Entity.FolderInfo> mFolderList;
    private HashMap<String, ArrayList<Entity.FileInfo>> mFolderImageMap;

    /**
     * The no-argument constructor starts with an empty list and map, so a fragment built this way
     * shows no rows.
     */
    public FolderListFragment() {
        this(new ArrayList<Entity.FolderInfo>(), new HashMap<String, ArrayList<Entity.FileInfo>>());
    }

    /**
     * The list and map are kept as references, not copied, so later changes by the caller show in
     * the adapter.
     */
    public FolderListFragment(List<Entity.FolderInfo> folderList,HashMap<String, ArrayList<Entity.FileInfo>> folderImageMap) {
        this.mFolderList = folderList;
        this.mFolderImageMap = folderImageMap;
    }

    public static FolderListFragment newInstance(List<Entity.FolderInfo> folderList,HashMap<String, ArrayList<Entity.FileInfo>> folderImageMap){
        FolderListFragment folderListFragment =  new FolderListFragment(folderList,folderImageMap);
        return folderListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.out.println("xzh...FolderListFragment...onCreateView");

        // Inflates through the fragment's own inflater rather than the parameter.
        LayoutInflater localInflater = onGetLayoutInflater(null);

        View root = localInflater.inflate(R.layout.common_image_picker_folder_listview_fragment, container, false);
        mFolderListView = (ListView) root.findViewById(R.id.folder_list);
        mFolderListView.setVerticalFadingEdgeEnabled(false);
        mFolderListView.setCacheColorHint(getResources().getColor(R.color.transparent));
        mFolderListView.setDivider(getResources().getDrawable(R.drawable.common_splitline));
        mFolderListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mFolderListView.setScrollingCacheEnabled(false);

        mFolderListView.setAdapter(new FolderListViewAdapter());

        mFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The folder's images are found in the map under its cover's path, so the map must
                // be keyed by cover paths.
                Entity.FolderInfo folderInfo = mFolderList.get(position);
                Entity.FileInfo fileInfo = folderInfo.cover;

                ((ImagePickerActivity) getActivity()).switchToImageGridFragment(folderInfo.name, mFolderImageMap.get(fileInfo.path));
            }
        });

        mFolderListView.setAdapter(new FolderListViewAdapter());

        return root;
    }

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		
		System.out.println("xzh...FolderListFragment...onActivityCreated");
		
		refresh();
	}
	
	/**
	 * Configures the host for the folder view: back button and checkbox are hidden, cancel and
	 * preview are shown.
	 */
	public void refresh(){
        ImagePickerActivity activity = (ImagePickerActivity) getActivity();
        activity.setBackBtnVisible(false);
        activity.setCheckBoxVisible(false);
        activity.setCancelBtnVisible(true);
        activity.setPreViewBtnVisible(true);
	}
	
	@Override 
    public void onResume() {
		super.onResume();

		System.out.println("xzh...FolderListFragment...onResume");
		
	}

	@Override
	public void onStart() {
		System.out.println("xzh...FolderListFragment...onStart");
		
		super.onStart();
	}
	
	@Override
	public void onAttach(Activity activity) {
		System.out.println("xzh...FolderListFragment...onAttach");
		
		super.onAttach(activity);
	}
	
	@Override
	public void onStop() {
		System.out.println("xzh...FolderListFragment...onStop");
		
		super.onStop();
	}
	
	/**
	 * Compares each folder name to the localized lastest-image string. There is no break, so every
	 * folder with that name triggers a switch, and the last one wins.
	 */
	public void openLastestFolder(){
		ImagePickerActivity imagePickerActivity = (ImagePickerActivity) getActivity();
        for (Entity.FolderInfo folderInfo : mFolderList) {
            if (getString(R.string.common_lastest_image).equals(folderInfo.name)) {
                imagePickerActivity.switchToImageGridFragment(folderInfo.name, mFolderImageMap.get(folderInfo.cover.path));
            }
        }	
    }

    /**
     * Exposes mFolderList row by row, and the row position doubles as the item id.
     */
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

            // Reuses recycled rows. The ViewHolder tag caches child lookups so findViewById runs
            // once per row view.
            if (convertView == null) {
                LayoutInflater localInflater = onGetLayoutInflater(null);
                convertView = localInflater.inflate(R.layout.common_image_picker_folder_item, parent, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();

                holder.folderCover = (ImageView) convertView.findViewById(R.id.dir_picture);
                holder.folderName = (TextView) convertView.findViewById(R.id.dir_name);

                convertView.setTag(holder);
            }

            Entity.FolderInfo folderInfo = getItem(position);
            // A folder named Camera holding 12 images shows as "Camera  (12)".
            String folderNameAndCount = folderInfo.name + "  (" + folderInfo.count + ")";
            holder.folderName.setText(folderNameAndCount);

            Entity.FileInfo fileInfo = folderInfo.cover;
            // Passes false for the flinging flag, so folder covers are always requested at normal
            // priority.
            ImagePickerUtils.loadBitmap(getActivity(), getResources(), fileInfo, holder.folderCover, false);

            return convertView;
        }

        class ViewHolder {
            ImageView folderCover;
            TextView folderName;
        }
    }
}
