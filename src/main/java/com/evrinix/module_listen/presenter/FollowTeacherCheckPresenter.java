/*
 * Handles a recorded follow-along video. saveAndUpload either uploads the file as it is or, after
 * a two-second pause on a worker thread, compresses it into the external cache and uploads the
 * copy once storage permission is granted. OssHelper returns a URL, which is reported to one of
 * two endpoints chosen by the lesson data given to setData. Dialog updates are posted to the
 * activity's UI thread, while upload and report outcomes go to FollowTeacherCheckView. onDestroy
 * removes the compressed copy, and also the original if no save was started.
 */
package com.evrinix.module_listen.presenter;

import android.Manifest;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.oss.OssHelper;
import com.ixvimex.commonsdk.base.oss.OssReturnBodyBean;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper;
import com.ixvimex.commonsdk.base.utils.GalleryUtil;
import com.ixvimex.commonsdk.base.utils.RetryWithDelay;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.activity.ListenFollowTeacherCheckActivity;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.videocompressor.VideoCompress;
import com.evrinix.module_listen.view.FollowTeacherCheckView;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FollowTeacherCheckPresenter extends AbsPresenter<FollowTeacherCheckView> {
    private static final String TAG = "FollowTeacherPresenter";

    /**
     * Must be set through setData before an upload succeeds, because the success handler reads
     * courseLessonId and courseLessonName from it.
     */
    private ListenModuleProgressBean data;
    private ListenFollowTeacherCheckActivity activity;

    // 保存的视频文件
    private String mOriginalFilePath;
    private File mSaveFile;
    /**
     * Set by saveAndUpload. It stops deleteAllFile from removing the original recording, which has
     * been handed to the gallery.
     */
    private boolean isSaveAndRelease = false;

    public FollowTeacherCheckPresenter(ListenFollowTeacherCheckActivity activity,
                                       FollowTeacherCheckView followTeacherCheckView) {
        this.mvpView = followTeacherCheckView;
        this.activity = activity;
    }

    public void setData(ListenModuleProgressBean data) {
        this.data = data;
    }

    public void saveAndUpload(String filePath) {
        mOriginalFilePath = filePath;
        isSaveAndRelease = true;
        // In the direct branch mSaveFile stays null, so deleteAllFile later has no copy to remove.
        if (mOriginalFilePath.contains("record_wjdd")) {//不需要压缩，直接上传
            File file = new File(mOriginalFilePath);
            uploadVideo(file);
        } else {//先压缩再上传
            new Thread(() -> {//创建一个子线程
                try {
                    Thread.sleep(2000);//等2秒再压缩
                    // The copy's name is the current millisecond time plus "compassor.mp4", so
                    // saves made at different milliseconds write different files.
                    mSaveFile = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + "compassor" + ".mp4");
                    compassorVideoAndUpload(mOriginalFilePath, mSaveFile);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
        // Runs right after the upload or the worker thread starts, so the original reaches the
        // gallery without waiting for compression or upload.
        GalleryUtil.addVideoToGallery(activity,new File(mOriginalFilePath),null);
    }

    private void compassorVideoAndUpload(String path, File saveFile) {
        Log.d(TAG, "compassorVideoAndUpload() called with: path = [" + path + "], savePath = ["+saveFile.getAbsolutePath() + "]");
        // This is called from the worker thread started in saveAndUpload, so every dialog change
        // is posted with runOnUiThread. On failure the dialog closes and nothing is uploaded.
        VideoCompress.compressVideoLow(path, saveFile.getAbsolutePath(),
                new VideoCompress.CompressListener() {
                    @Override
                    public void onSuccess() {
                        checkStoragePermission(saveFile);
                        activity.runOnUiThread(() -> activity.dismissWaitingDialog());
                    }

                    @Override
                    public void onFail() {
                        activity.runOnUiThread(() -> activity.dismissWaitingDialog());
                        ToastUtils.show("压缩失败");
                    }

                    @Override
                    public void onProgress(float percent) {
                        activity.runOnUiThread(() ->
                                activity.showWaitingDialog("视频压缩中: " + (int) ((percent * 100) / 100) + "%"));
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Uploads only after TedPermission grants WRITE_EXTERNAL_STORAGE. If it is denied, the dialog
     * closes and the compressed file stays in the cache until deleteAllFile runs.
     */
    public void checkStoragePermission(File file) {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                uploadVideo(file);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                activity.dismissWaitingDialog();
            }
        };
        TedPermission.create()
                .setPermissionListener(permissionlistener)
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    private void uploadVideo(File file) {
        activity.runOnUiThread(() -> activity.showWaitingDialog("视频上传中..."));
        // RetryWithDelay(2, 2000) is attached to the OssHelper upload, so a failure passes through
        // that retry policy before the error branch runs. An upload that still fails skips the
        // report entirely.
        OssHelper.INSTANCE.upload(activity, file.getName(),
                file.getAbsolutePath(),
                null,
                null)
                .retryWhen(new RetryWithDelay(2, 2 * 1000))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(ossReturnBodyBeanAbsData -> {
                    // A positive id goes to uploadFinish as text, so 42 is sent as "42". With 0 or
                    // a negative id, courseLessonName is sent as batchNum to
                    // uploadFinishForModelCourse instead.
                    if (data.courseLessonId > 0) {
                        uploadFinish(
                                "" + data.courseLessonId,
                                ossReturnBodyBeanAbsData.getData().getUrl());
                    } else {
                        uploadFinishForModelCourse(
                                data.courseLessonName,
                                ossReturnBodyBeanAbsData.getData().getUrl());
                    }
                    // Signalled as soon as the report request is registered. The report's own
                    // outcome reaches the view separately, through onSuccessFinish or
                    // onFailedUpload.
                    mvpView.onSuccessUpload();
                }, e -> {
                    Log.w(TAG, "外教带读上传失败: ", e);
                    mvpView.onFailedUpload();
                });
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        deleteAllFile();
    }

    static private class Info {
        String courseLessonId;// 课节id
        String followVideoUrl;

        public Info(String courseLessonId, String followVideoUrl) {
            this.courseLessonId = courseLessonId;
            this.followVideoUrl = followVideoUrl;
        }
    }

    /**
     * 外教带读上传
     */
    public void uploadFinish(String courseLessonId, String followVideoUrl) {
        // Serialized as {"courseLessonId":"42","followVideoUrl":...}, with the id already turned
        // into a String by uploadVideo.
        Info info = new Info(courseLessonId, followVideoUrl);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);

        // A failed request reaches the view as onFailedUpload, which offers a retry.
        addSubscription(ListenService.getService().startTeacherFollow(requestBody), new NetSubscriber<AbsData<ListenMyShowInfo>>() {
            @Override
            public void onMyNext(AbsData<ListenMyShowInfo> absData) {
                mvpView.onSuccessFinish(absData.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.w(TAG, "外教带读上报失败: ", throwable);
                mvpView.onFailedUpload();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * 带读上传
     */
    public void uploadFinishForModelCourse(String batchNum, String works) {
        // Built by hand with JsonObject rather than a holder class. uploadVideo fills batchNum
        // with the lesson name and works with the uploaded URL.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("batchNum", batchNum);
        jsonObject.addProperty("works", works);
        String json = jsonObject.toString();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);

        addSubscription(ListenService.getService().saveTeacherFollow(requestBody), new NetSubscriber<AbsData<ListenMyShowInfo>>() {
            @Override
            public void onMyNext(AbsData<ListenMyShowInfo> absData) {
                mvpView.onSuccessFinish(absData.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.w(TAG, "带读上报失败: ", throwable);
                mvpView.onFailedUpload();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    public boolean deleteFile(String filePath) {
        // A null path returns false without touching the file system, which lets deleteAllFile
        // pass mOriginalFilePath before any save has run.
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return deleteFile(file);
    }

    /**
     * 删除单个文件
     *
     * @param file 要删除的文件
     * @return 单个文件删除成功返回true，否则返回false
     */
    public boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        // Only an existing regular file is deleted. Directories and missing paths return false,
        // and otherwise the result is that of File.delete.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public void deleteAllFile() {
        // The original is removed only when saveAndUpload never ran. Deleting the compressed copy
        // is always attempted, and returns false when no compression took place and mSaveFile is
        // null.
        if (!isSaveAndRelease) {
            deleteFile(mOriginalFilePath);
        }
        deleteFile(mSaveFile);
    }
}
