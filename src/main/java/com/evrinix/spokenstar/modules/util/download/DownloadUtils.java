/*
 * Downloads a video into the challenge-video directory and reports through a DownloadListener.
 * downloadFile maps the URL's last path segment to a local file and skips the network when that
 * file exists and Prefs records its name. Otherwise it enqueues a streamed Retrofit request. On a
 * response, writeFile2Disk runs on a new thread, copying the body to disk and sending progress and
 * finish from that thread.
 */
package com.evrinix.spokenstar.modules.util.download;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.base.util.AppLog;
import com.fenvilin.common.utils.file.FileUtils;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.modules.util.FilePathHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadUtils {

    protected ApiInterface mApiHelper;
    private static final String TAG = "DownloadUtils";
    private Call<ResponseBody> mCall;

    public DownloadUtils() {
        if (mApiHelper == null) {
            // Retrofit's @Url argument replaces this base for full URLs, so the fixed base only
            // satisfies the builder.
            mApiHelper = ApiHelper.getInstance().buildRetrofit("http://files.example/").createService(ApiInterface.class);
        }
    }

    //下载视频文件
    public void downloadFile(String url, DownloadListener downloadListener) {
        AppLog.d(TAG, "downloadFile" + " url:" + url);
        //创建文件

        AppLog.d(TAG, "downloadFile" + " PATH_CHALLENGE_VIDEO:" + FilePathHelper.PATH_CHALLENGE_VIDEO);
        String videoPath = null;
        if (FileUtils.createOrExistsDir(FilePathHelper.PATH_CHALLENGE_VIDEO)) {
            //取到文件名
            int i = url.lastIndexOf('/');
            AppLog.d(TAG, "downloadFile" + " i:" + i);
            if (i != -1) {
                String name = url.substring(i + 1);
                AppLog.d(TAG, "downloadFile" + " name:" + name);
                videoPath = FilePathHelper.PATH_CHALLENGE_VIDEO + name;
                AppLog.d(TAG, "downloadFile" + " videoPath:" + videoPath);
            }
        }
        // Reached when the directory cannot be created or the URL has no '/'; the method returns
        // without calling the listener.
        if (TextUtils.isEmpty(videoPath)) {
            AppLog.e(TAG, "downloadFile" + " videoPath: 存储路径为空了");
            return;
        }
        // Skipping needs both a file on disk and its name recorded in Prefs; otherwise the file is
        // downloaded again and overwritten.
        final File file = new File(videoPath);
        //重复下载过滤
        if (FileUtils.isFileExists(file) && Prefs.getInstance().isCourseFileExits(file.getName())) {
            //视频文件已经存在本地了
            AppLog.d(TAG, "downloadFile" + " 视频文件已经下载完");
            // Finish is reported synchronously on the caller's thread here, and onStart is never
            // called.
            downloadListener.onFinish(videoPath);
            return;
        }

        //创建文件
        if (!FileUtils.createOrExistsFile(file)) {
            return;
        }

        if (mApiHelper == null) {
            AppLog.e(TAG, "downloadFile" + " mApiHelper == null");
            return;
        }

        mCall = mApiHelper.downloadFile(url);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                // Retrofit on Android delivers onResponse on the main thread, so the disk write
                // moves to a fresh thread, and every listener call from writeFile2Disk arrives off
                // the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeFile2Disk(response, file, downloadListener);
                    }
                }.start();
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Covers failures before any response; HTTP error statuses arrive in onResponse
                // instead.
                downloadListener.onFailure("downloadFile" + " onFailure 网络错误！");
            }
        });
    }

    /**
     * Copies the body to the file in 1024-byte chunks; onStart fires before the body check, so a
     * null body yields onStart then onFailure.
     */
    private void writeFile2Disk(Response<ResponseBody> response, File file, DownloadListener downloadListener) {
        AppLog.d(TAG, "writeFile2Disk");
        downloadListener.onStart();
        //当前写入长度
        long currentLength = 0;
        OutputStream os = null;
        // Retrofit gives a null body for non-2xx responses, so error statuses end here.
        if (response.body() == null) {
            AppLog.d(TAG, "writeFile2Disk" + " response.body() == null");
            downloadListener.onFailure("资源错误！");
            return;
        }

        InputStream is = response.body().byteStream();
        // contentLength is -1 when the server sends no length, which turns progress reporting off
        // below.
        long totalLength = response.body().contentLength();

        String videoPath = file.getAbsolutePath();
        AppLog.d(TAG, "writeFile2Disk" + " videoPath:" + videoPath);

        try {
            os = new FileOutputStream(file);
            int len;
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                if (totalLength > 0) {
                    // Integer percent: 512 of 2048 bytes gives 100*512/2048 = 25; multiplying in
                    // long first keeps small ratios from rounding to zero.
                    downloadListener.onProgress((int) (100 * currentLength / totalLength));
                    // The percent reaches 100 only once currentLength reaches totalLength, so
                    // finish is reported from inside the loop on the last chunk.
                    if ((int) (100 * currentLength / totalLength) == 100) {
                        downloadListener.onFinish(videoPath);
                    }
                }
            }
            // With an unknown length no progress was sent, so finish is reported once the stream
            // ends.
            if (totalLength <= 0) {
                downloadListener.onFinish(videoPath);
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before its parent IOException so it gets its own
            // message.
            AppLog.d(TAG, "writeFile2Disk" + " FileNotFoundException 未找到文件");
            downloadListener.onFailure("未找到文件！");
            e.printStackTrace();
        } catch (IOException e) {
            AppLog.d(TAG, "writeFile2Disk" + " IOException IO错误");
            downloadListener.onFailure("IO错误！");
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
