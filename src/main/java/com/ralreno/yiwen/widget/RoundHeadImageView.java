/*
 * Round avatar view that shows the head picture for a phone number. setMobile shows a cached
 * bitmap at once. On a cache miss it shows the default image while a background task loads a
 * stored copy and, if none exists and Wi-Fi is on, asks for a fresh one. getHeadPicFromServer
 * always shows the default image and asks for a fresh picture. Results arrive through the task's
 * onPostExecute or through the headBitmapLoaded callback routed via a Handler, and both paths drop
 * a bitmap whose number no longer matches mMobile.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.net.NetworkStatusCheck;

public class RoundHeadImageView extends RoundImageView implements HeadBitmapData.LoadHeadBitmapCallback {
    private String mMobile; // 此头像的号码
    private int defaultImgResId;
    private final static int LOAD_HEADPIC = 0;
    /**
     * Created with the view, so it uses the looper of the constructing thread, and bitmaps from
     * headBitmapLoaded are applied on that thread.
     */
    private UIHandler mUIHandler = new UIHandler();
    private String isMust;

    private static final String UPDATEHEADPIC = "1";

    public RoundHeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RoundHeadImageView(Context context) {
        super(context);

    }

    /**
     * Takes effect on the next setMobile or getHeadPicFromServer call. The value 0 means
     * R.drawable.qmen is used.
     */
    public void setDefaultImage(int resId) {
        defaultImgResId = resId;
    }



    public void setMobile(String mobile) {
        mMobile = mobile;

        Bitmap headBitmap = HeadBitmapData.getInstance().loadHeadBitmapFromCache(mobile);
        if (null == headBitmap) {
            if (defaultImgResId == 0) {
                setImageResource(R.drawable.qmen);
            } else {
                setImageResource(defaultImgResId);
            }
            new QryAsyncTask().execute(mobile);
        } else {
            setImageBitmap(headBitmap);
        }
    }

    public void getHeadPicFromServer(String mobile) {
        mMobile = mobile;
        if (defaultImgResId == 0) {
            setImageResource(R.drawable.qmen);
        } else {
            setImageResource(defaultImgResId);
        }
        // The second argument, UPDATEHEADPIC, makes the task request a fresh picture even when a
        // stored one exists.
        new QryAsyncTask().execute(mobile, UPDATEHEADPIC);
    }


    public String getMobile() {
        return mMobile;
    }

    @Override
    public void headBitmapLoaded(String mobile, Bitmap bitmap) {
        // Ignores results for a number this view no longer shows, for example when setMobile
        // switched from A to B before A's picture arrived.
        if (mMobile.equals(mobile) && bitmap != null) {
            Message msg = mUIHandler.obtainMessage(LOAD_HEADPIC, bitmap);
            msg.sendToTarget();
        }
    }

    class QryAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        private String mobile = "";

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap headBitmap = null;
            // One argument comes from setMobile: the network is asked only when no stored copy
            // exists and Wi-Fi is connected. Two arguments come from getHeadPicFromServer.
            if (1 == params.length) {
                mobile = params[0];
                headBitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(mobile);
                if (headBitmap == null) {
                    NetworkStatusCheck netStatusCheck = new NetworkStatusCheck(MyApplication.getInstance());
                    if (netStatusCheck.checkWifiNetStatus()) {
                        HeadBitmapData.getInstance().loadHeadBitmap(mobile, true, RoundHeadImageView.this);
                    }
                }

            } else if (2 == params.length && null != params[1]) {
                mobile = params[0];
                headBitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(mobile);
                isMust = params[1];
                if (UPDATEHEADPIC.equals(isMust)) {
                    HeadBitmapData.getInstance().loadHeadBitmap(mobile, true, RoundHeadImageView.this);
                }
            }

            return headBitmap;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            if (null != result && mobile.equals(mMobile)) {
                setImageBitmap(result);
            }
        }
    }

    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == LOAD_HEADPIC) {
                Bitmap bitmap = (Bitmap) msg.obj;
                setImageBitmap(bitmap);
            }
        }
    }
}
