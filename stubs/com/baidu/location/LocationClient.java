/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here): only the members
 * the app calls. The position comes from a setting: the system properties "baidu.location.lat",
 * "baidu.location.lon" and "baidu.location.addr"; without them no fix is found.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private LocationClientOption option = new LocationClientOption();
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private Thread worker;

    public LocationClient(Context context) {
    }

    public static void setAgreePrivacy(boolean agree) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** The current fix from the settings. */
    static BDLocation locate(String coorType) {
        String lat = System.getProperty("baidu.location.lat");
        String lon = System.getProperty("baidu.location.lon");
        if (lat == null || lon == null) {
            return new BDLocation(BDLocation.TypeServerError, 4.9E-324, 4.9E-324, null, coorType);
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat), Double.parseDouble(lon),
                System.getProperty("baidu.location.addr", ""), coorType);
    }

    /** Reports a fix at once, then every scan span while started (once when the span is under 1 s). */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            public void run() {
                do {
                    BDLocation location = locate(option.coorType);
                    for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                        l.onReceiveLocation(location);
                    }
                    try {
                        Thread.sleep(option.scanSpan);
                    } catch (InterruptedException e) {
                        return;
                    }
                } while (option.scanSpan >= 1000 && !Thread.currentThread().isInterrupted());
            }
        });
        worker.start();
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
