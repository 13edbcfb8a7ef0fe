/*
 * Fetches one location fix and reports it as a JSON string to a PositionListener. The constructor
 * configures a location client whose callbacks are posted to UIHandler. getCurrentPosition then
 * starts the client together with a 30-second timer thread. Whichever message UIHandler handles
 * stops the client: a fix yields latitude and longitude, while a timeout, a null location or an
 * unaccepted location type yields {}. The timer thread is a field and a Thread can start only
 * once, so each GetPosition object serves a single request.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GetPosition {
    PositionListener mPositionListener;

    LocationClient mLocationClient = null;

    /**
     * 位置信息上报失败
     */

    private static final int MESSAGE_LOCATION_OVERTIME = 4;
    /**
     * 收到位置信息
     */

    private static final int MESSAGE_LOCED = 6;

    /**
     * Assigned after the client setup in the constructor. Location callbacks and the timer read it
     * only when they fire.
     */
    private UIHandler mUIHandler;

    public static interface PositionListener{
        public void getCurrentPosition(String json);
    }

    /**
     * 开启一个定时30S的线程
     * 如果在30S内定位没有完成，则按照没采到处理
     */
    Thread locationOvertimeThread = new Thread(new Runnable() {

        @Override
        public void run() {
            try {
                // If the fix handler interrupts the sleep, it ends early with
                // InterruptedException, so no timeout message is posted after a fix.
                Thread.sleep(30000);
                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
            } catch (InterruptedException e) {
                Log.e("com.ralreno.yiwen", e.getMessage(), e);
            }
        }

    });

    public GetPosition(Context context, PositionListener listener) {
        try {
            mLocationClient = new LocationClient(context);
            LocationClientOption mOption = new LocationClientOption();
            mOption.disableCache(true);// 不使用缓存
            mOption.setOpenGps(true);// gps turn on
            mOption.setCoorType("bd09ll");// 设置坐标系类型
            mOption.setPriority(1);// 设置定位优先级
            mOption.setProdName("oncon");// 设置产品线名称
            mOption.setScanSpan(5000);// 设置定位时间间隔
            mLocationClient.setLocOption(mOption);
            mLocationClient.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(final BDLocation location) {
                    // Routes each reported location through mUIHandler, so the result handling and
                    // the listener run on the handler's Looper thread.
                    mUIHandler.obtainMessage(MESSAGE_LOCED, location).sendToTarget();
                }
            });
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
        // Handler() binds to the Looper of the thread that runs this constructor.
        mUIHandler = new UIHandler(this);
        mPositionListener = listener;
    }

    public void getCurrentPosition() {
        try {
            // Exceptions here are swallowed, including IllegalThreadStateException when the same
            // object is started a second time.
            mLocationClient.start();
            locationOvertimeThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭采集
     */
    private void stopLoc() {
        try {
            mLocationClient.stop();
        } catch (Exception e) {
        }
    }

    /**返回当前位置
     * @param json
     */
    private void returnCurrentPosition(String json) {
        PositionListener listener = mPositionListener;
        if (null != listener) {
            listener.getCurrentPosition(json);
        }
    }

    /**
     * The class is static and holds a WeakReference, so queued messages do not keep the
     * GetPosition object reachable.
     */
    private static class UIHandler extends Handler {

        WeakReference<GetPosition> mObj;

        UIHandler(GetPosition obj) {
            mObj = new WeakReference<GetPosition>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            final GetPosition obj = mObj.get();
            switch (msg.what) {
                case MESSAGE_LOCATION_OVERTIME:
                    // On timeout, collection stops and the reply is an empty JSON object.
                    obj.stopLoc();
                    obj.returnCurrentPosition("{}");
                    break;
                case MESSAGE_LOCED:
                    obj.stopLoc();
                    // Interrupting the sleeping timer stops it from also posting a timeout reply
                    // after this fix.
                    obj.locationOvertimeThread.interrupt();
                    try {
                        BDLocation location = (BDLocation) msg.obj;
                        if (location == null) {
                            obj.returnCurrentPosition("{}");
                        } else {
                            // Only these two location type codes are accepted; any other code is
                            // answered with {}.
                            if (location.getLocType() == 61 || location.getLocType() == 161) {
                                try {
                                    JSONObject locationJson = new JSONObject();
                                    locationJson.put("latitude", location.getLatitude());
                                    // The reply looks like {"latitude":39.9,"lontitude":116.4},
                                    // with the longitude stored under the key lontitude.
                                    locationJson.put("lontitude", location.getLongitude());
                                    Log.d("com.ralreno.yiwen", "receive location:" + locationJson.toString());
                                    obj.returnCurrentPosition(locationJson.toString());
                                } catch (Exception e) {
                                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                                }

                            } else {
                                obj.returnCurrentPosition("{}");
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
