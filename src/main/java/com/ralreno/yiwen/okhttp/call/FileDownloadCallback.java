package com.ralreno.yiwen.okhttp.call;

/**
 * 文件下载回调
 */
public class FileDownloadCallback {


    /**
     * 下载数据
     */
    public void onProgress(int progress, long networkSpeed) {
    }

    /**
     * 请求头返回开始下载
     */
    public void onStart() {
    }

    /**
     * 下载成功
     */
    public void onDone() {
    }

    /**
     * 下载失败
     */
    public void onFailure() {
    }
}
