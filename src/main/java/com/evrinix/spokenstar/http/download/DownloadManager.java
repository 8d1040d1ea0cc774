/*
 * Keeps a single process-wide registry of file downloads, persisted in an xUtils database named
 * "download". Construction loads every saved row into an ordered list and a URL-keyed map.
 * startDownload finds or creates a row, then either rebinds an existing callback to a new view
 * holder or starts an HTTP GET on a two-thread executor, storing the callback per info. Stopping
 * cancels through that stored callback. Removal cancels, deletes the row, drops the info from the
 * list and both maps, and deletes the saved file.
 */
package com.evrinix.spokenstar.http.download;

import android.text.TextUtils;

import com.base.util.AppLog;
import com.evrinix.spokenstar.http.base.ErrorThrowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * At most two transfers run at once; further requests wait in the executor's queue.
     */
    private static final int MAX_DOWNLOAD_THREAD = 2;

    public static final String LABEL_COURSE = "course";

    private final Executor executor;
    /**
     * Ordered list of every known task, including finished ones loaded at startup; only
     * removeDownload takes entries out, and it is what getDownloadingListCount reports.
     */
    private final List<DownloadInfo> downloadingInfoList;
    /**
     * Holds the loaded rows plus rows created by startDownload; rows that getDownloadInfo reads
     * only from the database are not added here.
     */
    private final ConcurrentHashMap<String, DownloadInfo> downloadingInfoMap;
    /**
     * Has an entry only for tasks started in this process, so rows loaded from the database have
     * no callback until started again.
     */
    private final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap;
    private final DbManager db;

    /**
     * volatile lets a thread that sees a non-null instance also see its fully built fields under
     * the double-checked locking below.
     */
    private static volatile DownloadManager instance = null;

    // 读取数据库之前先注册 DownloadState 的列转换器
    static {
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
        downloadingInfoList = new ArrayList<>();
        downloadingInfoMap = new ConcurrentHashMap<>(5);
        callbackMap = new ConcurrentHashMap<>(5);

        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("download")
                .setDbVersion(1);
        db = org.xutils.x.getDb(daoConfig);
        try {
            List<DownloadInfo> downInfos = db.selector(DownloadInfo.class).findAll();
            if (downInfos != null) {
                for (DownloadInfo info : downInfos) {
                    // Any state ordered before FINISHED becomes STOPPED, because no request is
                    // running for a row right after loading.
                    if (info.getState().value() < DownloadState.FINISHED.value()) {
                        info.setState(DownloadState.STOPPED);
                    }
                    downloadingInfoList.add(info);
                    downloadingInfoMap.put(info.getUrl(), info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            // findAll throws before anything is added, so on a database error the manager starts
            // with an empty list and map.
            AppLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Writes changed fields of an already saved row; a DbException reaches the caller.
     */
    void updateDownloadInfo(DownloadInfo downloadInfo) throws DbException {
        db.update(downloadInfo);
    }

    /**
     * 下载列表中的任务数量
     */
    public int getDownloadingListCount() {
        return downloadingInfoList.size();
    }

    /**
     * 根据给出的 url 在 downloadingInfoMap 里面找到对应的 DownloadInfo,找不到时返回 null
     */
    DownloadInfo getDownloadingInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (downloadingInfoMap.containsKey(url)) {
            return downloadingInfoMap.get(url);
        }

        return null;
    }

    /**
     * 根据给出的 url 找到对应的 DownloadInfo
     * 先在 downloadingInfoMap 里面找...
     * 找不到时,就在 数据库 里面找...
     */
    private DownloadInfo getDownloadInfo(String url) throws DbException {
        if (TextUtils.isEmpty(url)) {
            AppLog.e(TAG, "getDownloadingInfo,url empty..no such download info..");
            return null;
        }

        if (downloadingInfoMap.containsKey(url)) {
            DownloadInfo downloadInfo = downloadingInfoMap.get(url);
            AppLog.d(TAG, "getDownloadingInfo,it is in downloading..downloadInfo:" + downloadInfo);
            return downloadInfo;
        } else {
            // Rows not held in downloadingInfoMap are found here through the database.
            DownloadInfo downloadInfo = db.selector(DownloadInfo.class).where("url", "=", url).findFirst();
            AppLog.d(TAG, "getDownloadingInfo,it is finished..downloadInfo:" + downloadInfo);
            return downloadInfo;
        }
    }

    /**
     * 根据url 找到对应的 DownloadInfo,使 DownloadCallback 改用默认的 viewHolder,解除与原 viewHolder 的绑定
     */
    public void unBindingView(String url) throws DbException {
        // An empty or unknown url gives null, and the call below then returns false and changes
        // nothing.
        DownloadInfo downloadingInfo = getDownloadInfo(url);
        replaceDownloadingViewHolder(downloadingInfo, null);
    }

    /**
     * 使 downloadInfo 对应的 DownloadCallback 绑定/替换 给出的 viewHolder(为 null 时使用默认 viewHolder)
     * 替换成功返回 true;替换失败时停止该下载任务并返回 false;没有对应的 DownloadCallback 时返回 false
     */
    private boolean replaceDownloadingViewHolder(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
        if (downloadInfo == null) {
            AppLog.d(TAG, "bindingViewHolder fail cause downloadInfo is null..");
            return false;
        }
        // Without a callback the task was never started in this process, so false tells
        // startDownload to issue a new request.
        DownloadCallback callback = callbackMap.get(downloadInfo);
        if (callback != null) {
            if (viewHolder == null) {
                viewHolder = new DefaultDownloadViewHolder(null, downloadInfo);
            }
            // If the callback reports its request never got going, that request is cancelled and
            // false makes startDownload start a fresh one.
            boolean onceStartDownloading = callback.switchViewHolder(viewHolder);
            if (!onceStartDownloading) {
                stopDownload(downloadInfo);
                return false;
            }
            return true;
        }
        return false;
    }


    public synchronized void startDownload(
            String url, String label, String fileSavePath,
            boolean autoResume, boolean autoRename,
            DownloadViewHolder viewHolder) throws DbException, ErrorThrowable {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileSavePath)) { // 下载链接或保存路径为空时抛出异常
            AppLog.d(TAG, "startDownload,url empty or savePath empty,start fail");
            throw new ErrorThrowable(-4);
        }

        //检查内存和数据库里有无
        DownloadInfo downloadInfo = getDownloadInfo(url);
        // Only a new row takes the given path, label and flags. An existing row keeps its saved
        // values and these arguments are ignored for it. The path is stored in absolute form
        // before saving.
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            File file = new File(fileSavePath);
            fileSavePath = file.getAbsolutePath();
            downloadInfo.setUrl(url);
            downloadInfo.setAutoRename(autoRename);
            downloadInfo.setAutoResume(autoResume);
            downloadInfo.setLabel(label);
            downloadInfo.setFileSavePath(fileSavePath);

            db.saveBindingId(downloadInfo);// DownloadInfo对象的id设置进去...
            downloadingInfoMap.put(url, downloadInfo);
        }
        //切换下载按钮的状态显示
        boolean isExist = replaceDownloadingViewHolder(downloadInfo, viewHolder);
        // true means a live callback already serves this info, so only the displayed view changes
        // and no second request is made.
        if (isExist) {
            return;
        }

        if (viewHolder == null) {
            viewHolder = new DefaultDownloadViewHolder(null, downloadInfo);
        } else {
            // The caller's holder is given the current info before the callback switches to it, so
            // it shows the saved state.
            viewHolder.update(downloadInfo);
        }
        DownloadCallback callback = new DownloadCallback(viewHolder);
        callback.setDownloadManager(this);
        // 设置ViewHolder之后初始化View的状态
        callback.switchViewHolder(viewHolder);

        RequestParams params = new RequestParams(url);
        // 设置断点续传
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);

        // 添加到正在下载列表
        if (downloadingInfoList.contains(downloadInfo)) {
            int index = downloadingInfoList.indexOf(downloadInfo);
            downloadingInfoList.remove(downloadInfo);
            downloadingInfoList.add(index, downloadInfo);
        } else {
            downloadingInfoList.add(downloadInfo);
        }

        // 开始下载
        org.xutils.common.Callback.Cancelable cancelable = x.http().get(params, callback);
        callback.setCancelable(cancelable);
        callbackMap.put(downloadInfo, callback);
    }

    /**
     * 停止正在下载中的任务...
     */
    public void stopDownload(DownloadInfo downloadInfo) {
        // The stored DownloadCallback is itself the Cancelable, so no entry means there is no
        // request to cancel.
        org.xutils.common.Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public synchronized void stopAllDownload() {
        // Entries never started in this process have no callback and are skipped inside
        // stopDownload.
        for (DownloadInfo downloadInfo : downloadingInfoList) {
            stopDownload(downloadInfo);
        }
    }

    public synchronized void removeAllDownload() throws DbException {
        // 遍历副本,removeDownload 会修改 downloadingInfoList
        for (DownloadInfo downloadInfo : new ArrayList<>(downloadingInfoList)) {
            removeDownload(downloadInfo);
        }
    }

    public void removeDownload(String url) throws DbException {
        // An unknown or empty url yields null, which removeDownload ignores.
        DownloadInfo downloadInfo = getDownloadInfo(url);
        removeDownload(downloadInfo);
    }

    public synchronized void removeDownload(DownloadInfo downloadInfo) throws DbException {
        if (downloadInfo == null) {
            return;
        }

        // The request is cancelled before the row and the file go, so order matters here.
        stopDownload(downloadInfo);
        db.delete(downloadInfo);
        downloadingInfoList.remove(downloadInfo);
        if (downloadInfo.getUrl() != null) {
            downloadingInfoMap.remove(downloadInfo.getUrl());
        }
        callbackMap.remove(downloadInfo);

        deleteFile(downloadInfo);
    }

    /**
     * Returns false when the path is missing or is a directory, and otherwise returns the result
     * of delete.
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public void deleteFile(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        deleteFile(downloadInfo.getFileSavePath());
    }
}
