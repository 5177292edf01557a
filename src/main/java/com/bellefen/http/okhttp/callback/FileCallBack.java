package com.bellefen.http.okhttp.callback;

import com.bellefen.http.okhttp.IHttpCallBack;

import java.io.File;

/**
 * 类说明: 文件上传/下载回调
 */
public abstract class FileCallBack implements IHttpCallBack {

    /**
     * 文件转换为String时为空
     *
     * @param result result
     */
    @Override
    public void onSuccess(String result) {
    }

    /**
     * onStart
     *
     * @param totalSize totalSize
     */
    public abstract void onStart(long totalSize);

    /**
     * onProgress
     *
     * @param progress progress
     */
    public abstract void onProgress(int progress);

    /**
     * 成功，返回文件格式
     * onSuccess
     *
     * @param file file
     */
    public abstract void onSuccess(File file);

}
