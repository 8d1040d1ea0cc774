package com.evrinix.spokenstar.http.base;

public interface ILoadingFinish<T> {
    /**
     * 加载失败回调
     * @param e
     * @param extral
     */
    void onLoadingFail(ErrorThrowable e, T extral);

    /**
     * 加载成功数据返回
     * @param data
     */
    void onLoadingSuccess(T data, String extral);

    void onCanceled();
}
