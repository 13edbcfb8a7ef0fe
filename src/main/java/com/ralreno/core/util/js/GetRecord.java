/*
 * Bridges audio recording to a listener. getInstance keeps one shared instance, getRecord stores
 * the caller kind in from and opens RecordByJSActivity, and returnRecord receives the recorded
 * file's path. For fromJS it sends JSON with the file's bytes in Base64 plus its extension; for
 * fromYIWEN it sends the bare path. A missing file, an unmatched from value or any failure sends
 * nothing. Later getInstance arguments are ignored until clear() is called.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ralreno.yiwen.ui.home.RecordByJSActivity;
import com.ralreno.yiwen.utils.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class GetRecord implements Serializable {
    private static final long    serialVersionUID = 1L;
    private static GetRecord     instance;
    /**
     * Stays fromJS until getRecord sets it, and the value persists on the shared instance between
     * requests.
     */
    private String               from             = GetRecord.fromJS;
    public static String         fromJS           = "fromJS";
    public static String         fromYIWEN        = "fromYIWEN";
    private Context              ctx;
    private GetRecordListener    mGetRecordListener;

    /**
     * 内部接口
     */
    public interface GetRecordListener {
        public void getRecord(String content);
    }

    /**
     * getInstance 单例函数
     * */
    public static GetRecord getInstance(Context ctx, GetRecordListener listener) {
        if (instance == null) {
            instance = new GetRecord(ctx, listener);
        }
        return instance;
    }

    /**
     * 清空 单例
     */
    public static void clear() {
        instance = null;
    }

    private GetRecord(Context ctx, GetRecordListener listener) {
        this.ctx = ctx;
        this.mGetRecordListener = listener;
    }

    /**
     * 获取录音
     * 跳转至录音的activity
     */
    public void getRecord(String from) {
        this.from = from;
        Intent intent = new Intent(ctx, RecordByJSActivity.class);
        ctx.startActivity(intent);

    }

    public void returnRecord(String filePath) {
        try {
            // This is a reference comparison, so from must be the very object held in fromJS or
            // fromYIWEN, as JSApi passes with GetRecord.fromJS. An equal but distinct string
            // matches neither branch.
            if (from == fromJS) {
                JSONObject returnObject = new JSONObject();
                File file = new File(filePath);
                String fileType = "";
                if (!StringUtils2.isNull(filePath)
                        && filePath.lastIndexOf(".") != -1) {
                    // Takes the text after the last dot; for example, rec/a.amr gives amr. A path
                    // without a dot keeps the empty fileType.
                    fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
                }
                // If the file does not exist, the listener is never called and the page gets no
                // reply.
                if (file.exists()) {
                    byte[] content = getBytesFromFile(file);
                    returnObject.put("content", new String(Base64.encode(
                            content, Base64.NO_WRAP)));
                    returnObject.put("fileType", fileType);
                    if (mGetRecordListener != null) {
                        mGetRecordListener.getRecord(returnObject.toString());
                    }
                }
            } else if (from == fromYIWEN) {
                // In this branch the caller gets the path itself, and only when the file exists.
                if (new File(filePath).exists()) {
                    if (mGetRecordListener != null) {
                        mGetRecordListener.getRecord(filePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * 文件转成bytes
     * @param file
     * @return
     */
    public static byte[] getBytesFromFile(File file) {
        // Reads the file in 1000-byte chunks until read returns -1. It returns null for a null
        // file or on any IOException, such as a file that cannot be opened.
        if (file == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1) {
                out.write(b, 0, n);
            }
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
        }
        return null;
    }
}
