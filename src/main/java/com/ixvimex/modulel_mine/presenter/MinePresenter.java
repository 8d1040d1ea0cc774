/*
 * Drives the profile screen's avatar image and user-info requests. showSelectImgDialog leads to
 * takePhoto or openAlbum, which start activities on the hosting MineMineInfoActivity with request
 * codes 2 and 1. The cropPic overloads start a crop with request code 4, and handleUpload sends a
 * file to OSS and reports its URL to the view. mTakePhotoTempUri and mImageCropUri carry the image
 * between these steps. getUserInfo and the updateUserInfo overloads post JSON bodies and report to
 * the attached MineView.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.dialog.GetImgDialog;
import com.ixvimex.commonsdk.base.oss.OssHelper;
import com.ixvimex.commonsdk.base.oss.OssReturnBodyBean;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper;
import com.ixvimex.commonsdk.base.utils.PermissionHelper;
import com.ixvimex.commonsdk.base.utils.RetryWithDelay;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.image_select.ImagePickerActivity;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.modulel_mine.activity.MineMineInfoActivity;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MineView;

import io.reactivex.functions.Consumer;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MinePresenter extends AbsPresenter<MineView> {
    public static String TAG = "MinePresenter";
    /**
     * Created on the first showSelectImgDialog call and reused, so later calls show the same
     * dialog instance.
     */
    GetImgDialog imgDialog;
    /**
     * Every startActivityForResult call casts this to MineMineInfoActivity, so the presenter must
     * be built with that activity as its context.
     */
    private final Context mContext;
    /**
     * Written by takePhoto's grant callback and by cropPic(String), and read by both cropPic
     * overloads as the crop source.
     */
    private Uri mTakePhotoTempUri;  //  拍照返回uri
    private Uri mImageCropUri;  //  剪裁的uri

    public MinePresenter(Context context, MineView view) {
        mContext = context;
        attachView(view);
    }

    /**
     * Returns the crop output location, which is null until a cropPic overload has run.
     */
    public Uri getmImageCropUri(){
        return mImageCropUri;
    }

    public static String GENDER_MALE="male";

    public static String GENDER_FEMALE="female";

    /**
     * Empty payload for getUserInfo, which Gson writes as {}.
     */
    public class Info{

    }

    /**
     * Body for the Integer-sex updateUserInfo. Gson uses the field names as keys and by default
     * leaves out null strings or a null sex, while the primitive birthday is always written.
     */
    public class UpdateUserInfo{
        private String name;
        private String imageUrl;
        private String englishName;
        private String des;
        private Integer sex;
        private long birthday;

        public UpdateUserInfo(String name,
                               String imageUrl,
                               String englishName,
                               String des,
                               Integer sex,
                               long birthday){
            this.name=name;
            this.imageUrl=imageUrl;
            this.englishName=englishName;
            this.des=des;
            this.sex=sex;
            this.birthday=birthday;
        }
    }



    /**
     * 展示选择头像弹窗
     */
    public void showSelectImgDialog() {
        // The listener reads imgDialog, which is assigned before the dialog is shown, so its
        // dismiss calls find the field set.
        if (imgDialog == null) {
            GetImgDialog.SelectImgListener listener = new GetImgDialog.SelectImgListener() {
                @Override
                public void onTokenPhoto() {
                    takePhoto();
                    imgDialog.dismiss();
                }

                @Override
                public void onOpenAlbum() {
                    openAlbum();
                    imgDialog.dismiss();
                }
            };
            imgDialog = new GetImgDialog(mContext, listener);
        }
        imgDialog.show();
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        PermissionHelper.INSTANCE.request(
                mContext,
                new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The capture target is a fixed file in the external cache, so each photo
                        // overwrites the last one, and the no-argument cropPic later reads this
                        // same URI.
                        mTakePhotoTempUri = Uri.fromFile(new File(mContext.getExternalCacheDir(), "temp123.jpg"));
                        // Request code 2 keeps the camera result apart from the album's 1 and the
                        // crop's 4.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full-size image to that URI
                        // instead of returning a thumbnail in the result Intent.
                        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mTakePhotoTempUri);
                        ((MineMineInfoActivity)mContext).startActivityForResult(intent, 2);
                    }

                    // A denied permission is ignored, and the user gets no feedback.
                    @Override
                    public void onDenied() {}
                },
                "\"口语星球\"想获取您的相机使用权限，并访问您设备上的照片及文件，用以设置头像","android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 从相册获取图片
     */
    private void openAlbum() {
        // Asks for storage permissions before opening the picker. In the launch call, the first 1
        // is an argument to ImagePickerActivity.createIntent and the second is the request code.
        PermissionHelper.INSTANCE.request(
                mContext,
                new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        ((MineMineInfoActivity)mContext).startActivityForResult(ImagePickerActivity.createIntent(mContext, 1), 1);
                    }

                    @Override
                    public void onDenied() {}
                },
                "\"口语星球\"想访问您设备上的照片以设置头像",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 剪裁图片
     */
    public void cropPic() {
        // The crop output goes to the fixed avatar_crop.jpg, replacing any earlier crop. It is
        // kept in mImageCropUri so getmImageCropUri can return it once the crop finishes.
        mImageCropUri = Uri.fromFile(new File(mContext.getExternalCacheDir(), "avatar_crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop source is the URI stored by takePhoto, so this overload must follow a granted
        // capture, because otherwise the source is null.
        intent.setDataAndType(mTakePhotoTempUri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例,这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置要裁剪的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        // toString of the enum gives "JPEG", the format name passed to the crop activity.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //  剪裁结果的输出uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT,  mImageCropUri);
        //  请求码为4
        ((MineMineInfoActivity)mContext).startActivityForResult(intent, 4);
    }

    /**
     * 剪裁图片
     */
    public void cropPic(String path) {
        mTakePhotoTempUri = Uri.fromFile(new File(path));
        mImageCropUri = Uri.fromFile(new File(mContext.getExternalCacheDir(), "avatar_crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mTakePhotoTempUri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例,这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置要裁剪的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //  剪裁结果的输出uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT,  mImageCropUri);
        //  请求码为4
        ((MineMineInfoActivity)mContext).startActivityForResult(intent, 4);
    }


    /**
     * 上传图片至OSS
     */
    public void handleUpload(String path) {
        final File file = new File(path);
        // Only file.getName() is passed as the name, so /cache/avatar_crop.jpg is sent as
        // avatar_crop.jpg. RetryWithDelay(2, 2000) controls retries before an error reaches the
        // second consumer.
        OssHelper.INSTANCE.upload(mContext, file.getName(), path, null, null)
                .retryWhen(new RetryWithDelay(2, 2000))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Consumer<AbsData<OssReturnBodyBean>>() {
                    @Override
                    public void accept(AbsData<OssReturnBodyBean> data) throws Exception {
                        // If this line throws, RxJava's lambda observer passes the exception to
                        // the error consumer below, so the view still gets one callback.
                        String url = data.getData().getUrl();
                        mvpView.successUploadPic(url);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failure is reported through the success callback with an empty string,
                        // so the view has to treat "" as a failed upload.
                        mvpView.successUploadPic("");
                    }
                });
    }

    public  void updateUserInfo(String name, String imageUrl, String englishName, String  des, String sex, long birthday){

    }

    public  void updateUserInfo(String name, String imageUrl, String englishName, String  des, Integer sex, long birthday){
        // On OK the view is notified, any other status shows the server message as a toast, and
        // network errors are not reported.
        UpdateUserInfo info=new UpdateUserInfo(name,imageUrl,englishName,des,sex,birthday);
        String content=new Gson().toJson(info);
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        addSubscription(MineAbsService.getService().updateUserInfo(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost s) {
                if (s.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.onSuccessUpdateUserInfo();
                } else {
                    ToastUtils.show(s.getMsg());
                }
            }

            @Override
            public void onMyError() {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 修改用户信息
     */
    public  void updateUserInfo( UserInfo info){
        // The whole UserInfo object is serialized as the body, rather than the selected fields
        // sent by the six-argument overload.
        String content=new Gson().toJson(info);
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        addSubscription(MineAbsService.getService().updateUserInfo(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost s) {
                if (s.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.onSuccessUpdateUserInfo();
                    // This overload also shows a confirmation toast after notifying the view.
                    ToastUtils.show("修改成功");
                } else {
                    ToastUtils.show(s.getMsg());
                }
            }

            @Override
            public void onMyError() {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 获取个人信息
     */
    public void getUserInfo(){
        Info info=new Info();
        String content=new Gson().toJson(info);
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        addSubscription(MineAbsService.getService().getUserInfo(body), new NetSubscriber<AbsData<UserInfo>>() {
            @Override
            public void onMyNext(AbsData<UserInfo> userInfoAbsData) {
                // Non-OK statuses and network errors produce no view callback, so the screen keeps
                // whatever it showed before.
                if (userInfoAbsData.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.successUserInfo(userInfoAbsData.getData());
                }
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }
}
