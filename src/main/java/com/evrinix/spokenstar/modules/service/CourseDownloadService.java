/*
 * Downloads queued course files one at a time in the background. The URLs are kept in Prefs.
 * onStartCommand records the URL extra and downloads it, or resumes the queue head when there is
 * no extra. Each success dequeues the URL, records the file name and posts HAVE_DOWN_LOAD_TASK,
 * whose handler reads the next head. The chain ends with stopSelf when the queue is empty or a
 * download fails, and isDownLoading keeps a single download active.
 */
package com.evrinix.spokenstar.modules.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.base.util.AppLog;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.fenvilin.common.utils.file.FileUtils;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.modules.util.download.DownloadListener;
import com.evrinix.spokenstar.modules.util.download.DownloadUtils;

import java.util.List;

public class CourseDownloadService extends Service {
    private static final String ACTION_FOO = "com.evrinix.spokenstar.modules.service.action.FOO";

    private static final String EXTRA_PARAM1 = "com.evrinix.spokenstar.modules.service.extra.PARAM1";
    private static final String TAG = "CourseDownloadService";

    private DownloadUtils mDownloadUtils;
    /**
     * True while one download runs. Later requests only queue their URL and wait for the finish
     * handler to pick them up.
     */
    private boolean isDownLoading;
    /**
     * Handler message code that means the persisted queue should be checked for its next URL.
     */
    private static final int HAVE_DOWN_LOAD_TASK = 1;
    public static void startCourseDownloadService(Context context, String param1) {
        AppLog.d(TAG, "startCourseDownloadService");
    }

    public static void stopCourseDownloadService(Context context) {
        AppLog.d(TAG, "stopService");
        context.stopService(new Intent(context, CourseDownloadService.class));
    }

    public CourseDownloadService() {
        AppLog.d(TAG, "CourseDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d(TAG, "onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        AppLog.d(TAG, "onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.d(TAG, "onStartCommand return startId:" + startId);
        if (intent != null) {
            final String param1 = intent.getStringExtra(EXTRA_PARAM1);
            if (!StringUtils.isEmpty(param1)) {
                //先记录在下载
                Prefs.getInstance().addCourseFileUrl(param1);
                // The URL is queued before downloading, so if a download is busy or interrupted
                // the URL stays for a later haveDownLoadTask pass.
                downloadCourseWareUrl(param1);
            } else {
                // With no URL extra, this resumes whatever the persisted queue still holds.
                haveDownLoadTask();
            }
        }
        // START_STICKY lets the system recreate the service after a kill, but the null intent it
        // then delivers starts nothing here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        AppLog.d(TAG, "onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.d(TAG, "onUnbind return before");
        boolean r = super.onUnbind(intent);
        AppLog.d(TAG, "onUnbind return after");
        return r;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
    }

    private void haveDownLoadTask() {
        List<String> fileUrlList = Prefs.getInstance().getCourseFileUrlList();
        if (fileUrlList == null || fileUrlList.isEmpty()) {
            AppLog.d(TAG, "haveDownLoadTask fileUrlList.isEmpty");
            stopSelf();
            return;
        }
        // This always takes the head entry. Entries leave the queue only on success or when the
        // file already exists, so a failed head is retried first next time.
        String fileUrl = fileUrlList.get(0);
        if (StringUtils.isEmpty(fileUrl)) {
            AppLog.d(TAG, "haveDownLoadTask fileUrl.isEmpty");
            return;
        }
        downloadCourseWareUrl(fileUrl);
    }

    /**
     * 下载对应的课件
     */
    private void downloadCourseWareUrl(String url) {
        AppLog.d(TAG, "downloadCourseWareUrl url:" + url);
        // A URL whose file name is already recorded as downloaded is dequeued and skipped. The
        // code posts to the handler instead of recursing, so a run of existing files is walked one
        // message at a time.
        if (Prefs.getInstance().isCourseFileExits(FileUtils.getFileNameFromUrl(url))) {
            AppLog.d(TAG, "downloadCourseWareUrl is CourseFile Exits");
            Prefs.getInstance().removeCourseFileUrl(url);
            mHandler.sendEmptyMessage(HAVE_DOWN_LOAD_TASK);
            return;
        }
        if (mDownloadUtils == null) {
            mDownloadUtils = new DownloadUtils();
        }
        // 已有任务正在下载
        if (isDownLoading) {
            AppLog.d(TAG, "downloadCourseWareUrl is DownLoading");
            return;
        }
        // Captured so that the callback dequeues exactly the URL it fetched.
        final String taskUrl = url;
        isDownLoading = true;
        mDownloadUtils.downloadFile(url, new DownloadListener() {
            @Override
            public void onStart() {
                AppLog.d(TAG, "downloadCourseWareUrl onStart: ");
            }

            @Override
            public void onProgress(int currentProgress) {
                AppLog.d(TAG, "downloadCourseWareUrl onLoading: " + currentProgress);
            }

            @Override
            public void onFinish(String localPath) {
                AppLog.d(TAG, "downloadCourseWareUrl onFinish: " + localPath);
                Prefs.getInstance().removeCourseFileUrl(taskUrl);
                // The recorded name comes from the local path, so the existence check on later
                // runs finds it only if FileUtils gives the same name for the URL and for the
                // path.
                Prefs.getInstance().addCourseFile(FileUtils.getFileNameFromUrl(localPath));
                // Cleared before posting so that the next haveDownLoadTask call is not turned away
                // by the busy check.
                isDownLoading = false;
                //还有任务未完成
                Message message = new Message();
                message.what = HAVE_DOWN_LOAD_TASK;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error) {
                AppLog.d(TAG, "downloadCourseWareUrl onFailure: " + error);
                // The URL is not removed, so the next service start retries the same head entry.
                isDownLoading = false;
                stopSelf();
            }
        });
    }

    /**
     * Built with the constructing thread's looper, so each message runs haveDownLoadTask after the
     * current callback has returned. Returning false lets Handler.handleMessage run as well.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == HAVE_DOWN_LOAD_TASK) {
            haveDownLoadTask();
        }
        return false;
    });
}
