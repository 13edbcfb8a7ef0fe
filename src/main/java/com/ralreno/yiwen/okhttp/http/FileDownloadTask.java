/*
 * Downloads one URL into a target file on an AsyncTask. The constructor prepares the parent
 * directory and removes any existing file. onPreExecute records the start time and fires onStart.
 * doInBackground then runs a blocking OkHttp call and streams the body to disk through saveFile,
 * which publishes (bytes so far, total) after each chunk. onProgressUpdate turns that pair into a
 * percent and an average speed. onPostExecute fires onDone or onFailure, and success needs both an
 * HTTP success code and a file length equal to the reported content length.
 */
package com.ralreno.yiwen.okhttp.http;

import android.os.AsyncTask;

import com.ralreno.yiwen.okhttp.call.FileDownloadCallback;
import com.ralreno.yiwen.utils.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载器，异步下载文件
 *
 */
class FileDownloadTask extends AsyncTask<Void, Long, Boolean> {

    private File target;
    private FileDownloadCallback callback;
    private OkHttpClient okHttpClient;
    private String url;

    private long previousTime;

    public FileDownloadTask(String url, File target, FileDownloadCallback callback) {
        this.url = url;
        // Each task builds its own client from the builder that OkHttpFinal shares.
        this.okHttpClient = OkHttpFinal.getInstance().getOkHttpClientBuilder().build();
        this.callback = callback;
        this.target = target;
        FileUtils.mkdirs(target.getParentFile());
        // Runs at construction, before the task executes, so the download always starts from a new
        // file.
        if (target.exists()) {
            target.delete();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The start time that onProgressUpdate uses to work out average speed.
        previousTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart();
        }
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isDownloadSuccess = false;
        //获取请求
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // A non-success status closes the body and returns false, which leads to onFailure.
            if (!response.isSuccessful()) {
                response.body().close();
                return false;
            }
            // OkHttp reports -1 when the length is unknown. No file length equals -1, so such a
            // download ends in onFailure.
            long lastLength = response.body().contentLength();
            saveFile(response);
            isDownloadSuccess = lastLength == target.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDownloadSuccess;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (callback != null && values != null && values.length >= 2) {
            // Example: 512 of 2048 bytes gives 25.
            int progrss = (int) ((float)values[0] * 100 / (float)values[1]);

            long currentTime = System.currentTimeMillis();
            // Whole seconds since onPreExecute, truncated. For example, 300000 bytes after 2500 ms
            // gives 2 s and a speed of 150000 bytes per second. Under one second gives 0, which is
            // raised to 1.
            long networkSpeed = (currentTime - previousTime) / 1000;
            //避免除以0
            networkSpeed = networkSpeed == 0 ? networkSpeed + 1 : networkSpeed;
            networkSpeed = values[0] / networkSpeed;
            callback.onProgress(progrss,networkSpeed);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // doInBackground returns only true or false, never null, so unboxing here does not fail.
        if(result){
            if(callback != null){
                callback.onDone();
            }

        }else{
            if(callback != null){
                callback.onFailure();
            }
        }
    }

    /**
     * Copies the body in 2048-byte chunks and returns the file's absolute path. Both streams are
     * closed in finally, and any errors while closing are ignored.
     */
    public String saveFile(Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            long sum = 0;

            FileUtils.mkdirs(target.getParentFile());
            fos = new FileOutputStream(target);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Progress is published only when a callback exists, because onProgressUpdate
                // would otherwise do nothing.
                if (callback != null) {
                    publishProgress(sum,total);
                }
            }
            fos.flush();
            return target.getAbsolutePath();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }



}
