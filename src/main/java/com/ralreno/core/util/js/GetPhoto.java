/*
 * Bridges photo capture or album picking to a listener. getInstance keeps one shared instance, and
 * getPhoto opens GetPhotoActivity with the requested source. returnPhoto takes the chosen file's
 * path and delivers the image to the listener as Base64 PNG inside JSON. Once an instance exists,
 * later getInstance arguments are ignored until clear() is called.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ralreno.imsdk.data.ThumbnailUtils;
import com.ralreno.yiwen.ui.GetPhotoActivity;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * h5拍照功能
 */
public class GetPhoto implements Serializable{
    private static final long serialVersionUID = 1L;
    private static GetPhoto instance;

    /**
     * 该函数用以给前台提供关于拍照以及相册获取的返回值
     */
    private GetPhotoListener mGetPhotoListener;

    /**
     * 回调接口
     */
    public interface GetPhotoListener {
        public void getPhoto(String content);
    }

    public static GetPhoto getInstance(Context ctx,
            GetPhotoListener getPhotoListener) {
        if (instance == null) {
            instance = new GetPhoto(ctx, getPhotoListener);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    private Context ctx;

    /**
     * 私有的构造函数
     */
    private GetPhoto(Context ctx, GetPhotoListener getPhotoListener) {
        this.ctx = ctx;
        this.mGetPhotoListener = getPhotoListener;
    }

    /**
     * 开启中转activity
     */
    public void getPhoto(String source) {
        Intent intent = new Intent(ctx, GetPhotoActivity.class);
        // The source string from the page is forwarded unchanged in the source extra.
        intent.putExtra("source", source);
        ctx.startActivity(intent);
    }

    /**
     * 中转activity的返回值
     * 返回对象
     * @param photoPath 照片的路径
     */
    public void returnPhoto(String photoPath) {
        try{
            // A substring over the full length yields the same characters, so name is the same
            // path. The file decoded below is therefore the one handed to createImageThumbnail.
            String name = photoPath.substring(0,photoPath.length());
            ThumbnailUtils.createImageThumbnail(photoPath,name,1,false);
            JSONObject jsonObject = new JSONObject();
            Bitmap bitmap = BitmapFactory.decodeFile(name);
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            // The image is re-encoded as lossless PNG, so imageType is png whatever the file's
            // original format was.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bss = baos.toByteArray();
            String image = new String(Base64.encode(bss, Base64.NO_WRAP));
            jsonObject.put("image", image);
            jsonObject.put("imageType", "png");
            
            if (mGetPhotoListener != null) {
                mGetPhotoListener.getPhoto(jsonObject.toString());
            }
        }catch(Exception e){
            // Exceptions and Errors, such as a null bitmap or an OutOfMemoryError while decoding,
            // both give the listener an empty JSON object {}. This way the page still gets a
            // reply.
            if (mGetPhotoListener != null) {
                mGetPhotoListener.getPhoto(new JSONObject().toString());
            }
            
        }catch(Error e){
            if (mGetPhotoListener != null) {
                mGetPhotoListener.getPhoto(new JSONObject().toString());
            }
            
        }
        
    }
}
