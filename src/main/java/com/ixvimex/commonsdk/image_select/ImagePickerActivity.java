/*
 * Lets the user browse device images and pick up to a maximum count, then returns the chosen file
 * paths to the caller. onCreate reads the limit, sets up the views and asks for storage
 * permission. Once permission is granted, ImageAsyncTask queries MediaStore off the main thread,
 * fills mFolderList and mFolderImageMap, and pushes the folder list fragment. Folder list, image
 * grid and full-screen viewer fragments are stacked with add and addToBackStack. They call back
 * into the public pick, unpick, title and visibility methods, which keep mImagePickedList, the
 * bottom strip and the confirm button in step. A back stack listener compares the stack depth
 * before and after each change to refresh the fragment that is revealed or to close the screen.
 */
package com.ixvimex.commonsdk.image_select;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.devsmart.android.ui.HorizontalListView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.image_select.Entity.FileInfo;
import com.ixvimex.commonsdk.image_select.Entity.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地相册显示：所有图片 > 文件夹列表 > 文件夹里面所有图片，
 *
 */
public class ImagePickerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Upper bound on picks; initData replaces it with the caller's extra, which itself falls back
     * to 9.
     */
    private int mImageMaxCount = 9;//gallery set

    private FragmentManager mFragmentManager;

    private ImageButton mBackBtn;

    private TextView mTitleTv;

    private TextView mEmptyTv;

    private ProgressBar mLoadingProgress;

    private Button mCancelBtn;

    private CheckBox mCheckBox;

    private Button mPreviewBtn;

    private Button mConfirmBtn;

    private HorizontalListView mBottomImagePickedHl;

    private HorizontalListViewAdapter mBottomImagePickedAdapter;

    /**
     * Folders shown by the folder list, in the order ImageAsyncTask adds them: the newest-images
     * entry first when there is one, then one entry per parent directory.
     */
    private List<FolderInfo> mFolderList = new ArrayList<FolderInfo>();

    /**
     * Image lists keyed by each FolderInfo's cover.path. For the newest-images entry that is the
     * newest image's path; for every other folder it is the directory path.
     */
    private HashMap<String, ArrayList<FileInfo>> mFolderImageMap = new HashMap<>();

    /**
     * Current picks in pick order. The bottom strip adapter is built on this same list instance,
     * so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<FileInfo> mImagePickedList = new ArrayList<>();

    private static final String MAX_COUNT = "max_count";

    public static final String PICKED_IMAGE_LIST = "picked_image_list";

    /**
     * Back stack depth seen at the previous stack change; the listener compares it with the new
     * depth to tell which fragment was just pushed or popped.
     */
    private int mBackStackFragmentCountClickBackBefore = 0;

    /**
     * Builds the launch intent. When the result code is RESULT_OK, read the picked paths from
     * PICKED_IMAGE_LIST as an ArrayList of strings.
     */
    public static Intent createIntent(Context context, int maxCount) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra(MAX_COUNT, maxCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_image_picker);
        // initData must run before initUI because setConfirmBtnText reads mImageMaxCount. The
        // views must also exist before the permission callback starts the task that shows
        // mLoadingProgress.
        initData();
        initUI();
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(ImagePickerActivity.this, "权限已获取：读写手机存储", Toast.LENGTH_SHORT).show();
                // Loading starts only after the permission is granted; denial closes the screen
                // without setting a result.
                new ImageAsyncTask().execute();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(ImagePickerActivity.this, "权限已拒绝：读写手机存储", Toast.LENGTH_SHORT).show();
                //关闭当前Activity
                finish();
            }

        };

        TedPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage("请开启权限：读写手机存储，否则应用无法读取相册")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra keeps the default of 9.
        mImageMaxCount = intent.getIntExtra(MAX_COUNT, 9);//图片最大默认值 9
        //获取avtivity的fragmentmanager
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
        //初始化确定按钮的文案
        setConfirmBtnText();
        mLoadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        mEmptyTv = (TextView) findViewById(R.id.empty);

        mBottomImagePickedHl = (HorizontalListView) findViewById(R.id.pic_selected_hl);
        // The adapter is given mImagePickedList itself rather than a copy, so pick and unpick only
        // need to notify it.
        mBottomImagePickedAdapter = new HorizontalListViewAdapter(this, mImagePickedList);
        mBottomImagePickedHl.setAdapter(mBottomImagePickedAdapter);
        //添加item的控制
        mBottomImagePickedHl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a thumbnail in the bottom strip unpicks it. Any grid or viewer fragment
                // still attached is then told as well, so its own check marks match.
                FileInfo image = mImagePickedList.get(position);
                unPickImageAction(image);
                ImageGridFragment imageGridFragment = (ImageGridFragment) mFragmentManager
                        .findFragmentByTag(ImageGridFragment.class.getName());
                if (imageGridFragment != null) {
                    imageGridFragment.unPickImageAction(image);
                }
                ViewPagerFragment viewPagerFragment = (ViewPagerFragment) mFragmentManager
                        .findFragmentByTag(ViewPagerFragment.class.getName());
                if (viewPagerFragment != null) {
                    viewPagerFragment.unPickImageAction(image);
                }
            }
        });

        // Both pushes and pops arrive here, and the before/after pair decides the action. Pushing
        // the folder list moves 0 to 1 and opens the newest folder. Grid and viewer pushes (1 to
        // 2, 2 to 3) match no branch. Popping the viewer (3 to 2) refreshes a visible grid,
        // popping the grid (2 to 1) refreshes the folder list and resets the title, and popping
        // the folder list (1 to 0) finishes the activity.
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                //模拟栈顶弹出后，计算弹出后栈内数量，来实现各个栈Fragment之间刷新
                int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
                System.out.println("xzh...backStackEntryCount=" + backStackEntryCount);
                if (0 == mBackStackFragmentCountClickBackBefore) {//弹出之前，0个
                    if (1 == backStackEntryCount) {//有1个
                    /*
                        唯一的一个FolderListFragment栈：更新更多图片为最新图片
                     */
                        FolderListFragment folderListFragment = (FolderListFragment) mFragmentManager.
                                findFragmentByTag(FolderListFragment.class.getName());
                        if (folderListFragment != null) {
                            folderListFragment.openLastestFolder();
                        }
                    }
                } else if (1 == mBackStackFragmentCountClickBackBefore) {//弹出之前有1个
                    if (0 == backStackEntryCount) {//一次弹出的那个FolderListFragment的栈，弹出后没有
                    /*
                        退出当前页面
                     */
                        finish();
                    }
                } else if (2 == mBackStackFragmentCountClickBackBefore) {//弹出之前有2个
                    if (1 == backStackEntryCount) {//弹出了ImageGridFragment
                        FolderListFragment folderListFragment = (FolderListFragment) mFragmentManager.
                                findFragmentByTag(FolderListFragment.class.getName());
                        if (folderListFragment != null) {
                            folderListFragment.refresh();
                        }
                        setTitleText(getString(R.string.common_choose_album));
                    }
                } else if (3 == mBackStackFragmentCountClickBackBefore) {//弹出之前有3个
                    if (2 == backStackEntryCount) {//弹出了ViewPagerFragment
                        ImageGridFragment imageGridFragment = (ImageGridFragment) mFragmentManager.
                                findFragmentByTag(ImageGridFragment.class.getName());
                        if (imageGridFragment != null && imageGridFragment.isVisible()) {
                            imageGridFragment.refresh();
                        }
                    }
                }

                // Must run after the branches so the next change is compared with this depth.
                mBackStackFragmentCountClickBackBefore = backStackEntryCount;//传递赋值
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back goes through onBackPressed, so it pops the fragment stack like the system back key.
        // Cancel closes the screen at once without a result.
        if (view == mBackBtn) {
            onBackPressed();
        } else if (view == mCancelBtn) {
            finish();
        } else if (view == mConfirmBtn) {
            confirmAdd();
        } else if (view == mPreviewBtn) {
            // The viewer gets a shallow copy of the picks, so unpicking inside it does not change
            // the list of pages it shows; it opens on the first pick.
            switchToImageGalleryFragment((ArrayList<FileInfo>) mImagePickedList.clone(), 0);
        }
    }

    /**
     * Fragments use this to drive the single check box in the activity layout.
     */
    public CheckBox getCheckStatus() {
        return mCheckBox;
    }

    public void switchToFolderListFragment() {
        // Passes the activity's own list and map, which ImageAsyncTask has already filled when
        // this runs from onPostExecute.
        FolderListFragment folderListFragment = FolderListFragment.newInstance(mFolderList, mFolderImageMap);
        // commitAllowingStateLoss is used because this runs from onPostExecute, which can arrive
        // after the activity state was saved; plain commit would throw at that point.
        mFragmentManager
                .beginTransaction()
                .add(R.id.content, folderListFragment, FolderListFragment.class.getName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(FolderListFragment.class.getName())
                .commitAllowingStateLoss();
    }

    public void switchToImageGridFragment(String folderName,
                                          ArrayList<FileInfo> imageList) {
        ImageGridFragment imageGridFragment = ImageGridFragment
                .newInstance(folderName, imageList);
        // Each screen is added on top instead of replacing the one below, so a pop reveals the
        // previous fragment with its state. The class-name tag lets other methods find it with
        // findFragmentByTag.
        mFragmentManager
                .beginTransaction()
                .add(R.id.content, imageGridFragment, ImageGridFragment.class.getName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(ImageGridFragment.class.getName()).commit();
    }

    public void switchToImageGalleryFragment(ArrayList<FileInfo> allImageList,
                                             int currentImagePosition) {
        ViewPagerFragment viewPagerFragment = ViewPagerFragment
                .newInstance(allImageList, currentImagePosition);
        mFragmentManager
                .beginTransaction()
                .add(R.id.content, viewPagerFragment, ViewPagerFragment.class.getName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(ViewPagerFragment.class.getName()).commit();
    }

    /*
        切换勾/圈勾
     */
    public void toggleCheckStatues(FileInfo image) {
        // The check box shows whether the given image is currently picked; contains compares with
        // FileInfo.equals.
        mCheckBox.setChecked(mImagePickedList.contains(image));
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleText(String titleText) {
        mTitleTv.setText(titleText);
    }

    public void setConfirmBtnText() {
        // The label is the done string followed by picked/max; for example, 3 picks with a limit
        // of 9 gives (3/9). With no picks, preview and confirm are both disabled.
        mConfirmBtn.setText(getString(R.string.common_done) + "(" + mImagePickedList.size() + "/" + mImageMaxCount + ")");
        if (mImagePickedList.size() == 0) {
            mPreviewBtn.setEnabled(false);
            mConfirmBtn.setEnabled(false);
        } else {
            mPreviewBtn.setEnabled(true);
            mConfirmBtn.setEnabled(true);
        }
    }

    public boolean pickImageAction(FileInfo image) {
        boolean canPick = false;
        // Rejects the pick once the list holds mImageMaxCount items. With a limit of 9 and 9
        // already picked, the tenth returns false and shows the limit toast; the return value
        // tells the caller whether to mark the image.
        if (mImagePickedList.size() < mImageMaxCount) {
            canPick = true;
            mImagePickedList.add(image);
            mBottomImagePickedAdapter.notifyDataSetChanged();
            // Scrolls the strip to the thumbnail just appended.
            mBottomImagePickedHl.setSelection(mImagePickedList.size() - 1);
            setConfirmBtnText();
        } else {
            Toast.makeText(this, String.format(getString(R.string.common_picture_count_reach_limit), mImageMaxCount), Toast.LENGTH_SHORT).show();
        }
        return canPick;
    }

    public void unPickImageAction(FileInfo image) {
        // Removes the first equal entry. Unpicking an image that is not picked leaves the list
        // unchanged but still refreshes the strip and the button.
        mImagePickedList.remove(image);
        mBottomImagePickedAdapter.notifyDataSetChanged();
        setConfirmBtnText();
    }

    public boolean containPicture(FileInfo image) {
        return mImagePickedList.contains(image);
    }

    /**
     * Collects paths in pick order. RESULT_OK and the list are set only when something is picked;
     * otherwise the caller receives the default canceled result.
     */
    private void confirmAdd() {
        ArrayList<String> pathList = new ArrayList<>();
        for (FileInfo fileInfo : mImagePickedList) {
            pathList.add(fileInfo.path);
        }
        if (pathList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(PICKED_IMAGE_LIST, pathList);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Fragments call these setters to adapt the shared controls to the screen they show; false
     * uses GONE, so the control takes no space.
     */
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
        // Empties the static bitmap cache in ImagePickerUtils, which all thumbnails share, when
        // this screen is destroyed.
        ImagePickerUtils.clearMemCache();
    }

    /**
     * The getters return the live fields, not copies, so callers see and change the activity's own
     * data.
     */
    public List<FolderInfo> getFolderList() {
        return mFolderList;
    }

    public HashMap<String, ArrayList<FileInfo>> getFolderImageMap() {
        return mFolderImageMap;
    }


    /**
     * 异步加载所填充的数据---利用AsyncTask获取本地sd卡的图片
     */
    private class ImageAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so that running the task again does not append to earlier results.
            mFolderList.clear();
            mFolderImageMap.clear();
            //路径
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projImage = {
                    Media._ID,
                    Media.DATA,
                    Media.TITLE,
            };
            //只查询jpg和png的图片
            Cursor lastedCursor = getContentResolver().query(mImageUri, projImage,
                    Media.SIZE + " > ? and " +
                            Media.MIME_TYPE + "=? or " +
                            Media.MIME_TYPE + "=? or " +
                            Media.MIME_TYPE + "=?",
                    new String[]{"1024", "image/jpg", "image/jpeg", "image/png"},
                    Media.DATE_MODIFIED);

            if (lastedCursor != null) {
                // Rows come back sorted by DATE_MODIFIED ascending, so walking backwards from the
                // last row yields newest first. The loop stops at 100 images or at the first row,
                // and images.get(0), the newest, becomes the cover.
                if (lastedCursor.moveToLast()) {
                    FolderInfo lastedInfo = new FolderInfo();
                    ArrayList<FileInfo> images = new ArrayList<FileInfo>();
                    do {
                        int _id = lastedCursor.getColumnIndexOrThrow(Media._ID);
                        String id = lastedCursor.getString(_id);
                        int _path = lastedCursor.getColumnIndexOrThrow(Media.DATA);
                        String path = lastedCursor.getString(_path);
                        int _title = lastedCursor.getColumnIndexOrThrow(Media.TITLE);
                        String title = lastedCursor.getString(_title);
                        FileInfo image = new FileInfo();
                        image.id = id;
                        image.path = path;
                        image.title = title;
                        images.add(image);
                    } while (images.size() < 100 && lastedCursor.moveToPrevious());
                    // The newest-images entry is stored under its cover's path, following the rule
                    // that every folder's list is found under cover.path.
                    lastedInfo.name = getString(R.string.common_lastest_image);
                    lastedInfo.cover = images.get(0);
                    lastedInfo.count = images.size();
                    mFolderList.add(lastedInfo);
                    mFolderImageMap.put(lastedInfo.cover.path, images);
                }
                lastedCursor.close();
            }

            Cursor cursor = getContentResolver().query(mImageUri, projImage,
                    Media.SIZE + " > ? and " +
                            Media.MIME_TYPE + "=? or " +
                            Media.MIME_TYPE + "=? or " +
                            Media.MIME_TYPE + "=?",
                    new String[]{"1024", "image/jpg", "image/jpeg", "image/png"},
                    Media._ID);
            if (cursor == null) {
                // A null cursor ends loading early. The toast is posted to the main thread because
                // this runs on a worker thread, and any newest-images entry already added stays in
                // mFolderList.
                runOnUiThread(() -> Toast.makeText(ImagePickerActivity.this, getString(R.string.common_no_sd_card_please_insert_sd_card), Toast.LENGTH_SHORT).show());
                return null;
            }
            // The first pass only records id to path and id to title; sizing both maps by the row
            // count avoids rehashing.
            HashMap<String, String> idMap = new HashMap<String, String>(cursor
                    .getCount());
            HashMap<String, String> titleMap = new HashMap<String, String>(cursor
                    .getCount());
            while (cursor.moveToNext()) {
                int _id = cursor.getColumnIndexOrThrow(Media._ID);
                String id = cursor.getString(_id);
                int _path = cursor.getColumnIndexOrThrow(Media.DATA);
                String path = cursor.getString(_path);
                int _title = cursor.getColumnIndexOrThrow(Media.TITLE);
                String title = cursor.getString(_title);
                idMap.put(id, path);
                titleMap.put(id, title);
            }
            //遍历Media Database中的图片文件
            HashMap<String, FileInfo> dbMap = new HashMap<String, FileInfo>();
            // Re-keys by path, so rows that share a path collapse into one FileInfo. From here on,
            // order follows HashMap iteration, not the _ID order of the query.
            for (String id : idMap.keySet()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.path = idMap.get(id);
                fileInfo.id = id;
                fileInfo.title = titleMap.get(id);
                dbMap.put(fileInfo.path, fileInfo);
            }

            //按所在文件夹归类图片
            long startTime = System.currentTimeMillis();
            HashMap<String, String> nameMap = new HashMap<String, String>();
            for (String key : dbMap.keySet()) {
                // File.length returns 0 for a missing file as well as an empty one, so both are
                // skipped.
                File file = new File(key);
                //排除空白图片
                if (file.length() <= 0) {
                    continue;
                }
                File parentFile = file.getParentFile();
                String folderPath = parentFile.getPath();
                String folderName = parentFile.getName();
                //查找文件夹下所有图片
                ArrayList<FileInfo> folderImageLists = mFolderImageMap.get(folderPath);
                // Each directory's list is created on its first image and keyed by the parent
                // directory path; nameMap keeps that directory's last path segment for display.
                if (folderImageLists == null) {
                    folderImageLists = new ArrayList<FileInfo>();
                    mFolderImageMap.put(folderPath, folderImageLists);
                }
                folderImageLists.add(dbMap.get(key));

                nameMap.put(folderPath, folderName);
            }

            long endTime = System.currentTimeMillis();

            Log.e("time3", "" + (endTime - startTime));
            //生成文件夹列表
            for (String key : nameMap.keySet()) {
                // Every nameMap key received at least one image before being recorded, so
                // folderImageLists is never empty here.
                FolderInfo folderInfo = new FolderInfo();
                ArrayList<FileInfo> folderImageLists = mFolderImageMap.get(key);
                folderInfo.count = folderImageLists.size();
                folderInfo.name = nameMap.get(key);
                folderInfo.cover = new FileInfo();
                // cover.path holds the folder path so that it doubles as the map key; only
                // cover.id refers to an image, the one appended last.
                folderInfo.cover.path = key;
                //设置封面
                folderInfo.cover.id = folderImageLists.get(folderImageLists.size() - 1).id;
                mFolderList.add(folderInfo);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mLoadingProgress.setVisibility(View.INVISIBLE);
            // The empty label appears only when neither query produced a folder. Otherwise the
            // folder list fragment is pushed, and the back stack listener follows that by opening
            // the newest folder.
            if (mFolderList.size() == 0) {
                mEmptyTv.setVisibility(View.VISIBLE);
            } else {
                switchToFolderListFragment();
            }
        }
    }
}
