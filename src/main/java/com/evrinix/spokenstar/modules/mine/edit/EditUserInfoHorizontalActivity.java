/*
 * Shows the signed-in user's profile from Prefs and lets the user change English name, sex, grade
 * and avatar, sending each change as its own editUserInfo call through EditUserInfoControl. The
 * avatar comes either from an image picker or from the camera followed by a square crop; the file
 * is uploaded with UploadTask and the returned url is then submitted as the profile picture. Each
 * successful edit triggers requestUserInfo, whose result is saved back into Prefs.
 * mTakePhotoTempUri and mImageCropUri carry file locations across the camera and crop round trips,
 * and mGrade and mSex carry a picked label until the server accepts it.
 */
package com.evrinix.spokenstar.modules.mine.edit;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.ixvimex.commonsdk.base.share.CustomDialogHelper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvimex.commonsdk.image_select.ImagePickerActivity;
import com.evrinix.spokenstar.modules.ActivityResult;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.util.FilePathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditUserInfoHorizontalActivity extends BaseHorizontalActivity
        implements View.OnClickListener, EditUserInfoContract.View {

    private static final String TAG = "EditUserInfoHorizontalActivity";
    private CustomDialogHelper mAvatarEditPopDialog;
    /**
     * Set in takePhoto before the camera starts and read by cropPic as the image to crop; null
     * until camera permission is granted.
     */
    private Uri mTakePhotoTempUri; //拍照回来的临时文件
    /**
     * Set in cropPic and read back when the crop result arrives, since the crop activity writes
     * its output there.
     */
    private Uri mImageCropUri;//裁剪的路径
    private static final int REQUEST_CODE_PIC_SELECT = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    /**
     * The English name's request code (17) is also handled in onActivityResult and must not
     * clash with these.
     */
    private static final int REQUEST_CODE_CROP = 4;

    private TextView tv_back;
    private TextView tv_english_name;
    private TextView tv_sex;
    private TextView tv_grade;
    private ImageView iv_avatar;
    /**
     * Label of the last grade picked; editUserInfoSuccess applies it to tv_grade, and it stays set
     * until editUserInfoFail clears it.
     */
    private String mGrade;
    /**
     * Same role for sex, holding the display label "男" or "女" rather than the value sent to the
     * server.
     */
    private String mSex;
    private EditUserInfoControl mEditUserInfoControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置空的 VmPolicy，允许将 file:// Uri 传给其他应用
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        setContentView(R.layout.activity_edit_user_info_horizontal);
        init();
        setupView();
    }

    private void init() {
        // Created before setupView so every click handler can use it; this activity is the view
        // that receives its callbacks.
        mEditUserInfoControl = new EditUserInfoControl(this);
    }

    private void setupView() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_english_name = findViewById(R.id.tv_english_name);
        tv_english_name.setOnClickListener(this);

        tv_sex = findViewById(R.id.tv_sex);
        tv_sex.setOnClickListener(this);

        tv_grade = findViewById(R.id.tv_grade);
        tv_grade.setOnClickListener(this);

        iv_avatar = findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);


        // The labels are filled only when a cached user exists; otherwise they keep their layout
        // text.
        User user = Prefs.getInstance().userPrefs.getUserInfo();
        if (user != null) {
            AppLog.d(TAG, "setupView user:" + new Gson().toJson(user));
            // Falls back to the plain name when StringUtils.isEmpty reports englishName empty;
            // string concatenation turns a null name into the text "null".
            String englishName = StringUtils.isEmpty(user.englishName) ? "" + user.name : user.englishName;
            tv_english_name.setText(englishName);
            if (!StringUtils.isEmpty(user.sex)) {
                // Stored "male" shows as "男" and any other non-empty value as "女", matching the
                // mapping in showSexPicker.
                tv_sex.setText(user.sex.equals("male") ? "男" : "女");
            }
            tv_grade.setText(user.educationLevel);

            String imgUrl = Prefs.getInstance().userPrefs.getUserInfo().imageUrl;
            if (!StringUtils.isEmpty(imgUrl)) {
                // The stored imageUrl is a path relative to a fixed image host;
                // editUserInfoSuccess builds the same prefix for a new upload.
                String url = "http://images.example/" + imgUrl;
                AppLog.d(TAG, "setupView avatarUrl:" + url);
                ImageLoader.getInstance().displayImage(url
                        , iv_avatar, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_common_avatar());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Returns a result code with no data, so the caller learns only that this screen
                // closed.
                setResult(ActivityResult.EditUserInfoHorizontalActivity_resultCode);
                finish();
                break;
            case R.id.tv_english_name:
                gotoEditEnglishNameActivity();
                break;
            case R.id.iv_avatar:
                showAvatarEditDialog();
                break;
            case R.id.tv_sex:
                showSexPicker();
                break;
            case R.id.tv_grade:
                showGradePicker();
                break;
            default:
                break;
        }
    }

    private void gotoEditEnglishNameActivity() {
        AppLog.d(TAG, "gotoEditEnglishNameActivity");
        Intent intent = new Intent(EditUserInfoHorizontalActivity.this, EditEnglishNameActivity.class);
        // The reply is matched in onActivityResult by this request code together with
        // EditEnglishNameActivity_resultCode.
        startActivityForResult(intent, ActivityResult.EditUserInfoHorizontalActivity_requestCode);
    }

    private void showAvatarEditDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (mAvatarEditPopDialog == null) {
            View v = getLayoutInflater().inflate(R.layout.pop_dialog_avatar_edit, null);
            mAvatarEditPopDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);
            mAvatarEditPopDialog.setContentView(v);

            final TextView picSelectTv = (TextView) v.findViewById(R.id.pic_select_tv);
            TextView photoTakeTv = (TextView) v.findViewById(R.id.photo_take_tv);
            TextView cancelTv = (TextView) v.findViewById(R.id.cancel_tv);

            View.OnClickListener listener = view -> {
                // Every button, cancel included, dismisses first; cancel does nothing else.
                mAvatarEditPopDialog.dismiss();
                if (picSelectTv == view) {
                    // Gallery picks go straight to upload without cropping.
                    Intent imgPickIntent = ImagePickerActivity.createIntent(this, 1);
                    startActivityForResult(imgPickIntent, REQUEST_CODE_PIC_SELECT);
                } else if (photoTakeTv == view) {
                    takePhoto();
                }
            };

            picSelectTv.setOnClickListener(listener);
            photoTakeTv.setOnClickListener(listener);
            cancelTv.setOnClickListener(listener);
        }
        mAvatarEditPopDialog.show();
    }

    private void takePhoto() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(EditUserInfoHorizontalActivity.this, "权限已获取：调用摄像头", Toast.LENGTH_SHORT).show();
                String cachePath = FilePathHelper.getPhotoPath();
                File cacheDir = new File(cachePath);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // The camera always writes to the same temp.jpg, so each capture replaces the
                // previous one.
                mTakePhotoTempUri = Uri.fromFile(new File(cachePath, "temp.jpg"));
                AppLog.d(TAG, "takePhoto mTakePhotoTempUri:" + mTakePhotoTempUri);
                // 调用系统相机
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //android.media.action.IMAGE_CAPTURE
                //指定图片输出路径即刚刚定义的地址
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoTempUri);
                startActivityForResult(intentCamera, REQUEST_CODE_TAKE_PHOTO);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(EditUserInfoHorizontalActivity.this, "权限已拒绝:调用摄像头", Toast.LENGTH_SHORT).show();
            }
        };
        TedPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage("请开启权限：调用摄像头，否则应用无法拍照")
                .setPermissions(Manifest.permission.CAMERA)
                .check();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EditEnglishNameActivity sets this result code only in confirm, so backing out of it
        // leaves the name unchanged. The label is updated before the request is sent.
        if (requestCode == ActivityResult.EditUserInfoHorizontalActivity_requestCode && resultCode == ActivityResult.EditEnglishNameActivity_resultCode) {
            if (data != null) {
                String englishName = data.getStringExtra(EditEnglishNameActivity.ENGLISH_NAME);
                AppLog.d(TAG, "onActivityResult englishName:" + englishName);
                if (!StringUtils.isEmpty(englishName)) {
                    tv_english_name.setText(englishName);
                    // Only the name is sent, with the other fields null; on success the cached
                    // user is refreshed through requestUserInfo.
                    mEditUserInfoControl.editUserInfo(null, englishName, null, null);
                }
            }
            // Returns so a reply to this request code never falls into the image branches below.
            return;
        }

        if (requestCode == REQUEST_CODE_PIC_SELECT) {
            //没有选择 直接返回
            if (data == null)
                return;

            if (resultCode != RESULT_OK)
                return;
            // Only the first picked path is used; a missing or empty list ends the flow quietly.
            List<String> picList = (List<String>) data.getStringArrayListExtra("picked_image_list");
            if (picList == null || picList.size() == 0) {
                return;
            }

            String picPath = picList.get(0);
            handleUpload(picPath);
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) { //照相采图

            AppLog.d(TAG, "onActivityResult cropPic resultCode:" + resultCode);
            if (resultCode != RESULT_OK) {
                return;
            }
            // A successful capture goes to cropping, and only the cropped file is uploaded.
            cropPic();
        } else if (requestCode == REQUEST_CODE_CROP) { //裁剪
            if (resultCode != RESULT_OK) {
                AppLog.d(TAG, "onActivityResult resultCode != RESULT_OK");
                return;
            }

            // The crop output was directed to mImageCropUri by the "output" extra, so that Uri is
            // read rather than the returned Intent.
            Uri compressUri = mImageCropUri;
            AppLog.d(TAG, "onActivityResult uploadTakePicture.." + mImageCropUri);
            if (compressUri == null) {
                return;
            }
            String filePath = compressUri.getPath();
            AppLog.d(TAG, "onActivityResult uploadTakePicture,filePath:" + filePath);
            if (filePath == null || filePath.length() <= 0) {
                AppLog.d(TAG, "onActivityResult uploadTakePicture, filePath == null || filePath.length() <= 0");
                return;
            }

            File picFile = new File(filePath);
            // Upload goes ahead only if the crop produced the file; when the file is absent the
            // method logs and returns.
            if (!picFile.exists()) {
                AppLog.e(TAG, "onActivityResult uploadTakePicture,file not exist..");
                return;
            }
            handleUpload(filePath);
        }
    }

    /**
     * 裁剪图片
     */
    private void cropPic() {
        AppLog.e(TAG, "cropPic");
        String cachePath = FilePathHelper.getCachePath();
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Each crop writes to the same avatar_crop.jpg in the cache directory, replacing the
        // previous one.
        mImageCropUri = Uri.fromFile(new File(FilePathHelper.getCachePath(), "avatar_crop.jpg"));
        AppLog.d(TAG, "cropPic mImageCropUri:" + mImageCropUri);

        //直接裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Crops the photo taken in takePhoto; the extras ask for a 1:1 crop scaled to 500 by 500
        // pixels and saved as JPEG to mImageCropUri.
        intent.setDataAndType(mTakePhotoTempUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", mImageCropUri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private void handleUpload(final String picPath) {
        AppLog.e(TAG, "handleUpload, picPath:" + picPath);
        // The waiting dialog opened on grant stays up through both steps, upload then profile
        // edit, and is closed by onFail here or by editUserInfoSuccess or editUserInfoFail.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                EditUserInfoHorizontalActivity.this.showWaittingDialog();
                UploadTask task = new UploadTask(picPath, new UploadTask.IFinishListener() {
                    @Override
                    public void onSuccess(String url) {
                        AppLog.e(TAG, "handleUpload UploadTask, onSuccess avatar:" + url);
                        //将图片上传成功的地址，调用接口提交到服务器进行刷新
                        mEditUserInfoControl.editUserInfo(url, null, null, null);
                    }

                    @Override
                    public void onFail() {
                        AppLog.e(TAG, "handleUpload UploadTask, onFail");
                        EditUserInfoHorizontalActivity.this.cancelWaittingDialog();
                        ToastUtils.show(EditUserInfoHorizontalActivity.this, getString(R.string.upload_avatar_fail));
                    }
                });
                task.request();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                EditUserInfoHorizontalActivity.this.cancelWaittingDialog();
                Toast.makeText(SpokenStarApplication.getInstance(), "权限已拒绝:sd卡读写权限", Toast.LENGTH_SHORT).show();
            }
        };
        TedPermission.create()
                .setPermissionListener(listener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    @Override
    public void editUserInfoSuccess(String url) {
        AppLog.d(TAG, "editUserInfoSuccess");
        // Handles every kind of edit; url is non-null only after an avatar upload, so the avatar
        // reload and its toast run only then.
        cancelWaittingDialog();

        if (url != null) {
            AppLog.d(TAG, "editUserInfoSuccess profilePictureUrl:" + url);
            ToastUtils.show(this, getString(R.string.upload_avatar_ok));
            String imgUrl = "http://images.example/" + url;
            ImageLoader.getInstance().displayImage(imgUrl
                    , iv_avatar, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_common_avatar());
        }

        // mGrade and mSex are not cleared here, so a label picked earlier is applied again on each
        // later success.
        if (mGrade != null) {
            tv_grade.setText(mGrade);
        }

        if (mSex != null) {
            tv_sex.setText(mSex);
        }
        // Refreshes the cached user so the profile shown on the next visit matches the server.
        mEditUserInfoControl.requestUserInfo();
    }

    @Override
    public void editUserInfoFail() {
        AppLog.d(TAG, "editUserInfoFail");
        // mGrade and mSex are cleared, so a rejected pick is not shown on a later successful
        // edit.
        mGrade = null;
        mSex = null;
        cancelWaittingDialog();
        ToastUtils.show(this, getString(R.string.upload_userinfo_fail));
    }

    @Override
    public void requestUserInfoComplete(User user) {
        // A null user, as a failed fetch may give, leaves the cached profile as it was.
        if (user != null) {
            Prefs.getInstance().userPrefs.saveUserInfo(user);
        }
    }

    private void showGradePicker() {
        //选择年级
        OptionPicker picker = new OptionPicker(this, optionPicker());
        // Preselects the current label. indexOf returns -1 for text not in the list, e.g. an empty
        // label, and Math.max turns that into 0, the first grade.
        picker.setSelectedIndex(Math.max(0, optionPicker().indexOf(tv_grade.getText().toString())));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The picked label text itself is sent as the grade value.
                mEditUserInfoControl.editUserInfo(null, null, null, item);
                mGrade = item;
            }
        });
        picker.show();
    }

    /**
     * Grade labels in picker order; a new list is built on each call.
     */
    public List<String> optionPicker() {
        List<String> option = new ArrayList<>();
        option.add("幼儿小班");
        option.add("幼儿中班");
        option.add("幼儿大班");
        option.add("一年级");
        option.add("二年级");
        option.add("三年级");
        option.add("四年级");
        option.add("五年级");
        option.add("六年级");

        return option;
    }


    private void showSexPicker() {
        OptionPicker picker = new OptionPicker(this, optionAgePicker());
        // Same preselection as the grade picker: unknown text selects index 0, "男".
        picker.setSelectedIndex(Math.max(0, optionAgePicker().indexOf(tv_sex.getText().toString())));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                String sex;
                // "男" maps to "male" and every other item to "female", the reverse of the mapping
                // in setupView.
                if (item.equals("男")) {
                    sex = "male";
                } else {
                    sex = "female";
                }
                // Holds the display label, not the sent value, so editUserInfoSuccess can show it
                // directly.
                mSex = item;
                mEditUserInfoControl.editUserInfo(null, null, sex, null);
            }
        });
        picker.show();
    }

    /**
     * The two sex labels in picker order; index 0 is the fallback preselection in showSexPicker.
     */
    public List<String> optionAgePicker() {
        List<String> option = new ArrayList<>();
        option.add("男");
        option.add("女");

        return option;
    }
}
