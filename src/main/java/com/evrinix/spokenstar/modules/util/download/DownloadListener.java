/*
 * Callbacks for a download's start, percent progress, saved path, or failure message.
 */
package com.evrinix.spokenstar.modules.util.download;

/**
 * @描述： 下载文件回调接口
 */

public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String path);

    void onFailure(String errMsg);
}
