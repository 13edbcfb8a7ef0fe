/*
 * Bridges ID card capture to a listener. getInstance keeps one shared instance holding a Context
 * and a callback, and getIdCardInfo opens CameraActivity. returnIDCard is the entry point for the
 * recognized IDCardInfo: it turns the card's text fields and picture into a JSON string for the
 * listener, or an empty string on failure. Callers call clear() after each result so that the next
 * request brings its own listener.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.mobilevision.idcardrecog.IDCardInfo;
import com.ralreno.yiwen.ui.CameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class GetIDCard implements Serializable{
    private static final long serialVersionUID = 1L;
    private static GetIDCard instance;

    /**
     * 该函数用以给前台提供关于身份证读取的返回值
     */
    private GetIDCardListener mGetIDCardListener;

    /**
     * 回调接口
     */
    public interface GetIDCardListener {
        public void getIdCard(String content);
    }

    /**
     * Creates the shared instance lazily. Once an instance exists, ctx and getIDCardListener are
     * ignored here, and the earlier listener keeps receiving results.
     */
    public static GetIDCard getInstance(Context ctx,
                                        GetIDCardListener getIDCardListener) {
        if (instance == null) {
            instance = new GetIDCard(ctx, getIDCardListener);
        }
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance call builds a fresh one with the caller's
     * listener.
     */
    public static void clear() {
        instance = null;
    }

    private Context ctx;

    /**
     * 私有的构造函数
     */
    private GetIDCard(Context ctx, GetIDCardListener getIDCardListener) {
        this.ctx = ctx;
        this.mGetIDCardListener = getIDCardListener;
    }

    /**
     * 开启中转activity
     */
    public void getIdCardInfo() {
        Intent intent = new Intent(ctx, CameraActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * 中转activity的返回值
     * @param info
     */
    public void returnIDCard(IDCardInfo info) {
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so a missing card field is left
            // out of the JSON rather than sent as null.
            jsonObject.put("idNum", info.getIdNum());
            jsonObject.put("idName", info.getIdNameStr());
            jsonObject.put("idAddress", info.getIdAddressStr());
            jsonObject.put("idNation", info.getIdNationStr());
            jsonObject.put("idSex", info.getIdSexStr());
            BitmapFactory.Options option = new BitmapFactory.Options();
            // With inSampleSize 1 the picture is decoded at full size, and bitmapLen bounds how
            // many bytes of bitmapData are read.
            option.inSampleSize =1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(info.bitmapData, 0,
                    info.bitmapLen,option);
            // The code makes a mutable ARGB_8888 copy and compresses that copy. PNG is lossless,
            // so the quality value 100 has no effect.
            bitmap=bitmap.copy(Bitmap.Config.ARGB_8888,true);
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bss = baos.toByteArray();
            // NO_WRAP keeps the Base64 text on one line; for example, 3 bytes become 4 characters
            // with no trailing newline.
            String image = new String(Base64.encode(bss, Base64.NO_WRAP));
            jsonObject.put("image", image);
            if (mGetIDCardListener != null) {
                mGetIDCardListener.getIdCard(jsonObject.toString());
            }
        } catch (Exception e) {
            // Any failure reaches the listener as an empty string instead of JSON. One example is
            // decodeByteArray returning null for an undecodable buffer, which makes the copy call
            // throw.
            e.printStackTrace();
            if (mGetIDCardListener != null) {
                mGetIDCardListener.getIdCard("");
            }
        }
    }
}
