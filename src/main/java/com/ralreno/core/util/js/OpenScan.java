/*
 * Bridges scanning to a listener. getInstance keeps one shared instance, openScan starts
 * CaptureActivity with dealCode set to false, and returnOpenScan sends the scan's type and content
 * to the listener as JSON text. Later getInstance arguments are ignored until clear() is called.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralreno.yiwen.barcode.core.CaptureActivity;

import java.io.Serializable;

import org.json.JSONObject;

public class OpenScan implements Serializable {
    private static final long serialVersionUID = 1L;
    private static OpenScan instance;

    /**
     * 该函数用以给前台提供扫一扫的返回值
     */
    private OpenScanListener mOpenScanListener;

    /**
     * 内部接口
     */
    public interface OpenScanListener {
        public void openScan(String content);
    }

    public static OpenScan getInstance(Context ctx, OpenScanListener listener) {
        if (instance == null) {
            instance = new OpenScan(ctx, listener);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    private Context ctx;

    /**
     * 私有构造函数
     */
    private OpenScan(Context ctx, OpenScanListener listener) {
        this.ctx = ctx;
        this.mOpenScanListener = listener;
    }

    /**
     * 扫一扫跳转方法
     */
    public void openScan() {
        Intent intent = new Intent(ctx, CaptureActivity.class);
        intent.putExtra("dealCode", false);
        ctx.startActivity(intent);
    }

    /**
     * 返回给js
     * @param type 扫描的        Type
     * @param content 扫描到的Content
     */
    public void returnOpenScan(String type, String content) {
        try {
            JSONObject returnObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null type or content is left
            // out. For example, a null type gives {"content":"abc"}.
            returnObject.put("type", type);
            returnObject.put("content", content);
            if (mOpenScanListener != null) {
                mOpenScanListener.openScan(returnObject.toString());
            }
        } catch (Exception e) {
            // On failure the listener is not called, so the page gets no reply for this scan.
            Log.e("OpenScan", "returnOpenScan failed", e);
        }
    }

}
