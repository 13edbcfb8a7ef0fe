/*
 * Single-method listener for transfer progress: percent, speed and completion.
 */
package com.ralreno.yiwen.okhttp.call;

/**
 *类描述：文件上传下载进度
 */
public interface ProgressCallback {

    void updateProgress(int progress,long networkSpeed , boolean done);
}
