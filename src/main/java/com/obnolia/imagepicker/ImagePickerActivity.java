/*
 * Lets the user pick up to a caller-given number of images from the device's media store and
 * returns their file paths as the activity result. Once storage permission is granted, a
 * background task loads the images into per-directory groups plus a "latest" group. The folder
 * list fragment is then pushed, and the fragments call back into this activity to pick or unpick
 * images, set the title and show or hide toolbar controls. The picked list is shared by the bottom
 * thumbnail strip, the confirm counter and the fragments. A back-stack listener compares the
 * previous and current stack depth to decide whether to finish, refresh a fragment or open the
 * first folder.
 */
package com.obnolia.imagepicker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obnolia.imagepicker.Entity.FileInfo;
import com.obnolia.imagepicker.Entity.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePickerActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Extra key under which confirmAdd returns the picked paths as a string ArrayList, read on the
     * caller side with getStringArrayListExtra.
     */
    public static final String PICKED_IMAGE_LIST = "picked_image_list";
    /**
     * Extra key written by createIntent and read back in initData.
     */
    private static final String MAX_COUNT = "max_count";

    /**
     * Upper bound on picks; initData sets it to 9 when the launching intent lacks the extra.
     */
    private int mImageMaxCount = 9;

    private FragmentManager mFragmentManager;
    private ProgressBar mLoadingProgress;
    private TextView mEmptyTv;
    private HorizontalListView mBottomImagePickedHl;
    private HorizontalListViewAdapter mBottomImagePickedAdapter;
    private ImageButton mBackBtn;// 顶部导航栏，返回按钮
    private TextView mTitleTv;// 顶部导航栏，标题
    private Button mCancelBtn;// 顶部导航栏，取消按钮
    private Button mPreviewBtn;// 底部，预览按钮
    private Button mConfirmBtn;// 底部，完成按钮
    private CheckBox mCheckBox;//顶部右上角选中按钮

    private List<FolderInfo> mFolderList = new ArrayList<FolderInfo>();// 所有含图片的目录
    private HashMap<String, ArrayList<FileInfo>> mFolderImageMap = new HashMap<String, ArrayList<FileInfo>>();// key是目录路径，val是目录下的图片列表。

    /**
     * Picks in the order they were made, which is also the order of the returned paths; the bottom
     * strip adapter is built on this same list, so notifyDataSetChanged is enough to show changes.
     */
    private ArrayList<FileInfo> mImagePickedList = new ArrayList<FileInfo>();

    /**
     * Back-stack depth at the previous change event; the listener compares it with the new depth
     * to tell a push from a pop, so it must be updated at the end of every event.
     */
    private int mBackStackFragmentCountClickBackBefore = 0;

    /**
     * Callers should start this intent for a result to receive PICKED_IMAGE_LIST.
     */
    public static Intent createIntent(Context context, int maxCount) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra(MAX_COUNT, maxCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        // initData must run before initUI, because initUI calls setConfirmBtnText, which reads
        // mImageMaxCount.
        initData();
        initUI();

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(ImagePickerActivity.this, "权限已获取：读写手机存储", Toast.LENGTH_SHORT).show();
                // Media loading starts only after permission is granted; a denial finishes the
                // activity without setting a result.
                new ImageAsyncTask().execute();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(ImagePickerActivity.this, "权限已拒绝：读写手机存储", Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        new TedPermission(this).setPermissionListener(permissionlistener).setDeniedMessage("请开启权限：读写手机存储，否则应用无法读取相册").setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
    }


    private void initData() {
        mImageMaxCount = getIntent().getIntExtra(MAX_COUNT, 9);
        mFragmentManager = getSupportFragmentManager();
    }

    private void initUI() {
        mBackBtn = (ImageButton) findViewById(R.id.back);
        mBackBtn.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.title);

        mCancelBtn = (Button) findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(this);

        mCheckBox = (CheckBox) findViewById(R.id.check_status);

        mPreviewBtn = (Button) findViewById(R.id.preview);
        mPreviewBtn.setOnClickListener(this);

        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(this);

        setConfirmBtnText();

        mLoadingProgress = (ProgressBar) findViewById(R.id.loading_progress);

        mEmptyTv = (TextView) findViewById(R.id.empty);

        mBottomImagePickedHl = (HorizontalListView) findViewById(R.id.pic_selected_hl);
        mBottomImagePickedAdapter = new HorizontalListViewAdapter(this, mImagePickedList);
        mBottomImagePickedHl.setAdapter(mBottomImagePickedAdapter);
        // Tapping a thumbnail unpicks it here and in any grid or pager fragment still held by the
        // manager, so their check marks stay in step with the strip.
        mBottomImagePickedHl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mImagePickedList directly because the adapter wraps that
                // list; the item is read before unPickImageAction removes it.
                FileInfo fileInfo = mImagePickedList.get(position);
                unPickImageAction(fileInfo);

                ImageGridFragment imageGridFragment = (ImageGridFragment) mFragmentManager.findFragmentByTag(ImageGridFragment.class.getName());
                if (null != imageGridFragment) {
                    imageGridFragment.unPickImageAction(fileInfo);
                }

                ViewPagerFragment viewPagerFragment = (ViewPagerFragment) mFragmentManager.findFragmentByTag(ViewPagerFragment.class.getName());
                if (null != viewPagerFragment) {
                    viewPagerFragment.unPickImageAction(fileInfo);
                }
            }
        });

        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int currentFragmentCount = mFragmentManager.getBackStackEntryCount();
                System.out.println("xzh...backStackEntryCount=" + currentFragmentCount);
                // Traces: the first push goes from 0 to 1 and opens the latest folder; back from
                // the grid goes from 2 to 1, refreshes the folder list and resets the title; back
                // from the lone folder list goes from 1 to 0 and finishes the activity.
                if (0 == mBackStackFragmentCountClickBackBefore) {// 此前栈中还没有fragment
                    if (1 == currentFragmentCount) {// FolderListFragment添加完成，此时mFragmentManager中只有一个FolderListFragment。
                        FolderListFragment folderListFragment = (FolderListFragment) mFragmentManager.findFragmentByTag(FolderListFragment.class.getName());
                        if (null != folderListFragment) {
                            folderListFragment.openLastestFolder();
                        }
                    }
                } else if (1 == mBackStackFragmentCountClickBackBefore) {// mFragmentManager栈中只有一个FolderListFragment的情况下，点击了返回键
                    if (0 == currentFragmentCount) {// FolderListFragment出栈，此时mFragmentManager已一个fragment都没有了
                        finish();
                    }
                } else if (2 == mBackStackFragmentCountClickBackBefore) {// mFragmentManager栈中只有FolderListFragment和ImageGridFragment的情况下，点击了返回键
                    if (1 == currentFragmentCount) {//ImageGridFragment出栈，此时mFragmentManager中只有一个FolderListFragment。
                        FolderListFragment folderListFragment = (FolderListFragment) mFragmentManager.findFragmentByTag(FolderListFragment.class.getName());
                        if (null != folderListFragment) {
                            folderListFragment.refresh();
                        }

                        setTitleText(getString(R.string.choose_album));
                    }
                } else if (3 == mBackStackFragmentCountClickBackBefore) {//mFragmentManager栈中有FolderListFragment、ImageGridFragment、ViewPagerFragment的情况下，点击了返回键
                    if (2 == currentFragmentCount) {//ViewPagerFragment出栈，此时mFragmentManager中只有FolderListFragment和ImageGridFragment。

                        ImageGridFragment imageGridFragment = (ImageGridFragment) mFragmentManager.findFragmentByTag(ImageGridFragment.class.getName());
                        // The grid is refreshed only while visible, so its check marks pick up
                        // changes made in the pager.
                        if (null != imageGridFragment && imageGridFragment.isVisible()) {
                            imageGridFragment.refresh();
                        }
                    }
                }
                mBackStackFragmentCountClickBackBefore = currentFragmentCount;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            // Routing through onBackPressed pops the fragment back stack, so the listener above
            // handles the resulting depth change.
            onBackPressed();
        } else if (v == mCancelBtn) {
            finish();
        } else if (v == mConfirmBtn) {
            confirmAdd();
        } else if (v == mPreviewBtn) {
            // The preview pages over a shallow copy of the picks, starting at index 0, so
            // unpicking in the pager does not alter the list the pager was built from.
            switchToImageGalleryFragment((ArrayList<FileInfo>) mImagePickedList.clone(), 0);
        }
    }

    public CheckBox getCheckStatus() {
        return mCheckBox;
    }

    /**
     * Adds rather than replaces and records the transaction on the back stack, so every switch
     * raises the depth by one, which the back-stack listener counts on; commitAllowingStateLoss
     * lets the commit go through even if it runs from onPostExecute after the activity state was
     * saved.
     */
    public void switchToFolderListFragment() {
        FolderListFragment folderListFragment = FolderListFragment.newInstance(mFolderList, mFolderImageMap);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.content, folderListFragment, FolderListFragment.class.getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(FolderListFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pushed on top of the folder list as the second entry; a plain commit throws if the state has
     * already been saved.
     */
    public void switchToImageGridFragment(String folderPath, ArrayList<FileInfo> imageList) {
        ImageGridFragment imageGridFragment = ImageGridFragment.newInstance(folderPath, imageList);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.content, imageGridFragment, ImageGridFragment.class.getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(ImageGridFragment.class.getName());
        transaction.commit();
    }

    /**
     * Pushes the pager opened at index pos on top of whatever is already stacked.
     */
    public void switchToImageGalleryFragment(ArrayList<FileInfo> imageList, int pos) {
        ViewPagerFragment viewPagerFragment = ViewPagerFragment.newInstance(imageList, pos);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.content, viewPagerFragment, ViewPagerFragment.class.getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(ViewPagerFragment.class.getName());
        transaction.commit();
    }

    /**
     * Syncs the top-right check box with whether fileInfo is picked; contains depends on how
     * FileInfo defines equality.
     */
    public void toggleCheckStatues(FileInfo fileInfo) {
        mCheckBox.setChecked(mImagePickedList.contains(fileInfo));
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Example: with 3 picks and a limit of 9, the label reads the done text followed by "(3/9)";
     * with 0 picks, both preview and confirm are disabled.
     */
    public void setConfirmBtnText() {
        mConfirmBtn.setText(getString(R.string.done) + "(" + mImagePickedList.size() + "/" + mImageMaxCount + ")");
        if (mImagePickedList.size() == 0) {
            mPreviewBtn.setEnabled(false);
            mConfirmBtn.setEnabled(false);
        } else {
            mPreviewBtn.setEnabled(true);
            mConfirmBtn.setEnabled(true);
        }
    }

    /**
     * Below the limit, appends fileInfo, refreshes the strip, scrolls it to the newest entry,
     * updates the counter and returns true; at the limit, shows a toast and returns false without
     * adding anything.
     */
    public boolean pickImageAction(FileInfo fileInfo) {
        boolean success;
        if (mImagePickedList.size() < mImageMaxCount) {
            mImagePickedList.add(fileInfo);

            mBottomImagePickedAdapter.notifyDataSetChanged();
            mBottomImagePickedHl.setSelection(mImagePickedList.size() - 1);

            setConfirmBtnText();

            success = true;
        } else {
            Toast.makeText(this, String.format(getString(R.string.picture_count_reach_limit), mImageMaxCount), Toast.LENGTH_SHORT).show();
            success = false;
        }
        return success;
    }

    /**
     * Removes the first equal entry, which leaves the list unchanged if the entry is absent; the
     * strip and the counter are refreshed either way.
     */
    public void unPickImageAction(FileInfo fileInfo) {
        mImagePickedList.remove(fileInfo);
        mBottomImagePickedAdapter.notifyDataSetChanged();

        setConfirmBtnText();
    }

    public boolean containPicture(FileInfo fileInfo) {
        return mImagePickedList.contains(fileInfo);
    }

    /**
     * Collects the paths in pick order. A result is set only when at least one image is picked;
     * otherwise the activity finishes with the default cancelled result and null data.
     */
    private void confirmAdd() {
        ArrayList<String> pickedImageList = new ArrayList<>();
        for (FileInfo fileInfo : mImagePickedList) {
            pickedImageList.add(fileInfo.path);
        }
        if (pickedImageList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(PICKED_IMAGE_LIST, pickedImageList);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void setBackBtnVisible(boolean visible) {
        if (visible) {
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            mBackBtn.setVisibility(View.GONE);
        }
    }

    public void setCancelBtnVisible(boolean visible) {
        if (visible) {
            mCancelBtn.setVisibility(View.VISIBLE);
        } else {
            mCancelBtn.setVisibility(View.GONE);
        }
    }

    public void setCheckBoxVisible(boolean visible) {
        if (visible) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
    }

    public void setPreViewBtnVisible(boolean visible) {
        if (visible) {
            mPreviewBtn.setVisibility(View.VISIBLE);
        } else {
            mPreviewBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the helper's memory cache when the picker is destroyed.
        ImagePickerUtils.clearMemCache();
    }

    public List<FolderInfo> getFolderList() {
        return mFolderList;
    }

    public HashMap<String, ArrayList<FileInfo>> getFolderImageMap() {
        return mFolderImageMap;
    }

    /**
     * Loads the media groups off the main thread. The progress bar shows while loading;
     * onPostExecute then either pushes the folder list or shows the empty view.
     */
    private class ImageAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clearing first makes every run start from empty collections.
            mFolderList.clear();
            mFolderImageMap.clear();

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE};
            String selection = MediaStore.Images.Media.SIZE + " > ? and " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
            String[] selectionArgs = new String[]{"1024", "image/jpg", "image/jpeg", "image/png"};

            // 查询最新的100张图片
            Cursor lastestCursor = getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);
            if (null != lastestCursor) {
                // Rows arrive in ascending DATE_MODIFIED order, so walking back from the last row
                // yields newest first; the loop stops at 100 entries or when the cursor runs out.
                if (lastestCursor.moveToLast()) {
                    FolderInfo lastestFolderInfo = new FolderInfo();

                    ArrayList<FileInfo> lastestPictureList = new ArrayList<>();
                    do {
                        String id = lastestCursor.getString(lastestCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        String path = lastestCursor.getString(lastestCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        String title = lastestCursor.getString(lastestCursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));

                        FileInfo fileInfo = new FileInfo();
                        fileInfo.id = id;
                        fileInfo.path = path;
                        fileInfo.title = title;
                        lastestPictureList.add(fileInfo);
                    } while (lastestPictureList.size() < 100 && lastestCursor.moveToPrevious());

                    lastestFolderInfo.name = getString(R.string.lastest_image);
                    // Because the walk goes newest first, index 0 is the newest image and serves
                    // as the cover.
                    lastestFolderInfo.cover = lastestPictureList.get(0);
                    lastestFolderInfo.count = lastestPictureList.size();

                    mFolderList.add(lastestFolderInfo);
                    // This group is keyed by the newest image's file path rather than by a
                    // directory path, so it stays apart from the directory groups added below.
                    mFolderImageMap.put(lastestFolderInfo.cover.path, lastestPictureList);
                }
                lastestCursor.close();
            }

            // 查询所有图片
            Cursor allCursor = getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Images.Media._ID);
            // A null cursor ends the task after a toast posted to the main thread; a latest group
            // already built stays in place, and onPostExecute still runs.
            if (allCursor == null) {
                // Toast只能在主线程显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ImagePickerActivity.this, getString(R.string.no_sd_card_please_insert_sd_card), Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            // Path and title are kept in two maps keyed by row id and then merged into FileInfo
            // objects keyed by path, so rows that share a path collapse into one entry.
            HashMap<String, String> allPictureMap1 = new HashMap<>(allCursor.getCount());
            HashMap<String, String> allPictureMap2 = new HashMap<>(allCursor.getCount());
            while (allCursor.moveToNext()) {
                String id = allCursor.getString(allCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = allCursor.getString(allCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String title = allCursor.getString(allCursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                allPictureMap1.put(id, path);
                allPictureMap2.put(id, title);
            }
            allCursor.close();
            HashMap<String, FileInfo> allPictureMap = new HashMap<>();
            for (String key : allPictureMap1.keySet()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.path = allPictureMap1.get(key);
                fileInfo.id = key;
                fileInfo.title = allPictureMap2.get(key);
                allPictureMap.put(fileInfo.path, fileInfo);
            }

            long time3 = System.currentTimeMillis();
            HashMap<String, String> mFolderNameMap = new HashMap<String, String>();
            for (String picturePath : allPictureMap.keySet()) {
                File pictureFile = new File(picturePath);
                // File.length also returns 0 for a file that no longer exists, so media rows
                // pointing at deleted files are skipped as well.
                if (pictureFile.length() <= 0) {// 排除文件大小为0的文件
                    continue;
                }
                File parentFile = pictureFile.getParentFile();
                String parentPath = parentFile.getPath();
                String parentName = parentFile.getName();

                // Groups by parent directory and creates each list on first sight; for example,
                // /a/b/1.jpg and /a/b/2.jpg both land under key /a/b with the name b.
                ArrayList<FileInfo> images = mFolderImageMap.get(parentPath);
                if (images == null) {
                    images = new ArrayList<FileInfo>();
                    mFolderImageMap.put(parentPath, images);
                }
                images.add(allPictureMap.get(picturePath));

                mFolderNameMap.put(parentPath, parentName);
            }
            // Logs the time spent grouping, in milliseconds.
            Log.e("time3", System.currentTimeMillis() - time3 + "");


            // Builds one FolderInfo per directory in HashMap iteration order, after the latest
            // group, which was added first.
            for (String dirPath : mFolderNameMap.keySet()) {
                FolderInfo folderInfo = new FolderInfo();

                ArrayList<FileInfo> images = mFolderImageMap.get(dirPath);
                folderInfo.count = images.size();
                folderInfo.name = mFolderNameMap.get(dirPath);

                // The cover's path holds the directory path, not an image path, and its id comes
                // from the directory's last-added image, so only the id identifies an image in
                // this cover.
                folderInfo.cover = new FileInfo();
                folderInfo.cover.path = dirPath;
                folderInfo.cover.id = images.get(images.size() - 1).id;

                mFolderList.add(folderInfo);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mLoadingProgress.setVisibility(View.INVISIBLE);
            // An empty folder list (no latest group and no directories) shows the empty text
            // instead of pushing any fragment.
            if (mFolderList.size() == 0) {
                mEmptyTv.setVisibility(View.VISIBLE);
            } else {
                switchToFolderListFragment();
            }
        }
    }
}
