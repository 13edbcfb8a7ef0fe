/*
 * App-wide holder for position fixes from the Baidu location client. Starting creates a fresh
 * client that reports every 5 seconds. Each report overwrites the stored latitude, longitude and
 * address and is passed to the listener. Stopping discards the client, so only one client runs at
 * a time.
 */
package com.ralreno.core.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralreno.yiwen.MyApplication;

/**
 * The device's position through the Baidu location client, shared by the whole app. Each fix is
 * kept and handed to the listener as (latitude, longitude, address, coordinate type); a failed
 * fix gives empty strings.
 */
public class BaiduLocation {
	/**
	 * Created on first getInstance and kept for the life of the process. The stored fix outlives
	 * each listener.
	 */
	private static BaiduLocation instance;
	private LocationClient client;
	private String longitude = "";
	private String latitude = "";
	private String address = "";
	private String coorType = "bd09ll";

	public interface BaiduLocationLister {
		void baiduLocFinish(String latitude, String longitude, String address, String coorType);
	}

	public static synchronized BaiduLocation getInstance() {
		if (instance == null) {
			instance = new BaiduLocation();
		}
		return instance;
	}

	/** Starts locating; a null context means the application's. */
	public synchronized void startLocationListener(Context context, final BaiduLocationLister lister) {
		// Any running client is stopped first, so calling start again replaces the old client and
		// listener instead of adding another.
		stopLocationListener();
		// If context is null, the application from MyApplication is used.
		client = new LocationClient(context == null ? MyApplication.getInstance() : context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType(coorType);
		// 5000 ms: the client reports again about every 5 seconds, and the listener is called on
		// each report.
		option.setScanSpan(5000);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only location types 61 and 161 count as a fix. Any other type, or a null
				// location, clears the stored values.
				if (location != null && (location.getLocType() == 61 || location.getLocType() == 161)) {
					latitude = String.valueOf(location.getLatitude());
					longitude = String.valueOf(location.getLongitude());
					address = location.getAddrStr() == null ? "" : location.getAddrStr();
				} else {
					latitude = "";
					longitude = "";
					address = "";
				}
				// The listener may be null, in which case the fix is only stored for the getters.
				if (lister != null) {
					lister.baiduLocFinish(latitude, longitude, address, coorType);
				}
			}
		});
		client.start();
	}

	public synchronized void stopLocationListener() {
		if (client != null) {
			client.stop();
			client = null;
		}
	}

	/**
	 * Returns the value from the latest report: "" before the first fix and after a failed report.
	 */
	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}

	public String getCoorTypr() {
		return coorType;
	}
}
