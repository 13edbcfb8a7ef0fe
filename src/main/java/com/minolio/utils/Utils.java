/*
 * Static helpers for an Android app: they format times and URL-encoded text, measure display,
 * status bar and navigation areas, keep a first-use flag in shared preferences, find the device's
 * IPv4 address, and build an authorization header and an ActData record from device details. Most
 * methods stand alone. getBottomStatusHeight subtracts getScreenHeight from getDpi,
 * getRealIpAddress falls back to getIp, which may ask getSettingIP, and getFirstUse and
 * setFirstUse share the preferences file from getPreferences. Reflection-based lookups return a
 * fallback value (0, -1 or "") when they fail.
 */
package com.minolio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.minolio.bean.ActData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class Utils {
	
	
	public static CharSequence formatMillis(long millis) {
		
		// Clearing the calendar sets it to the epoch in the local time zone, and adding the millis
		// gives a time whose minutes and seconds are the duration. For example, 125000 ms gives
		// "02:05". Full hours drop out, so 3725000 ms also shows "02:05". The cast to int
		// truncates values beyond the int range.
		Calendar cal = Calendar.getInstance();  
		cal.clear();  
		cal.add(Calendar.MILLISECOND, (int)millis);
		Long l = millis/60;
		l *= 1000;
		int a = l < 0 ? -1 : l == 0L ? 0 : 1;
		return DateFormat.format("mm:ss", cal.getTime());  
		
    }

	//编码 
	public static String encodeCN(String chi){
			// URL-encodes the text as UTF-8, so a space becomes "+" and each non-ASCII character
			// becomes %XX escapes. Returns "" only if the charset is rejected.
			String utf = "";
			try {
				utf = URLEncoder.encode(chi, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				
				e1.printStackTrace();
			}
			return utf;
	}
	//解码
	public static String decodeCN(String utf){
			// Reverses encodeCN, decoding %XX escapes and "+" as UTF-8. Returns "" if the charset
			// is rejected.
			String chi = "";
			try {
				chi = URLDecoder.decode(utf, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return chi;
	}
	
	
	
	/**
	 * 获取屏幕高度(px)
	 *
	 * @param context
	 * @return 屏幕高度
	 */
	public static int getDpi(Context context) {
	    //获取窗口管理器
	    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    //获取屏幕信息
	    Display display = windowManager.getDefaultDisplay();
	    // Despite its name, this method returns the full physical display height in pixels, system
	    // bars included. It gets it by calling Display.getRealMetrics through reflection, and
	    // returns 0 if the call fails.
	    DisplayMetrics dm = new DisplayMetrics();
	    int dpi = 0;
	    try {
	        @SuppressWarnings({ "rawtypes", "unchecked" })
	
	        Class c = Class.forName("android.view.Display");
	        @SuppressWarnings("unchecked")
	
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
	        method.invoke(display, dm);
	        dpi = dm.heightPixels;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return dpi;
	}
    /**
     * Subtracts the getMetrics height from the real height to get the area outside the app's
     * reported display, such as a navigation bar. For example, 2340 - 2210 = 130 px. If getDpi
     * fails and returns 0, the result is negative.
     */
    public static int getBottomStatusHeight(Context context) {
        int totalHeight = getDpi(context);

        int contentHeight = getScreenHeight(context);

        return totalHeight - contentHeight;
    }

    public static int getTitleHeight(Activity activity) {
        // Returns the content view's top offset inside the window, meaning the space taken above
        // the content area.
        return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            // Reads the status_bar_height field of the internal dimen resource class to get a
            // resource id, then converts it to pixels for this context. Returns -1 if any
            // reflective step fails.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
    
    /**
     * 获取屏幕高度(px)
     *
     * @param context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the app's usable display area, which can be smaller than the real
        // height from getDpi.
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static void main(String args[]) {
        String attr[] = { "gyu", "sdf", "zf","大同","收到","1212","122", "地方", "三等分", "的人", "反对高铁", "泛代数", "上的投入", "和国家" };

        // Stops the whole run as soon as any entry is empty.
        for(int i=0;i<attr.length;i++){
            String abbStr = attr[i];
            if (abbStr.length() == 0) {
                return;
            }
            abbStr.substring(0,1);
        }
                // 排序
            Arrays.sort(attr, Collator.getInstance(Locale.CHINA));
            for (int i = 0; i < attr.length; i++) {
                String temp = attr[i];
                // When "&" is the second character, only the part after it is kept, so "a&b"
                // prints as "b".
                if(temp.contains("&") && temp.indexOf("&")==1){
                    attr[i] = (temp.split("&"))[1];
                }
                System.out.println(attr[i]);
            }

    }
    
    public static boolean rangeInDefined(int current, int min, int max) {
        // True exactly when min <= current <= max. For example, with current 5, min 1 and max 10,
        // both sides are 5. With current 0 the sides are 1 and 0, so it is false. It is always
        // false when min > max.
        return Math.max(min, current) == Math.min(current, max);
    }
    
    public static String getAuthorization(Context mContext, String userId) {
    	// Builds the header value as the OEPAUTH scheme with realm and uid, followed by the device
    	// fields from buildAuthorization. userId is inserted unescaped inside the quotes.
    	return "OEPAUTH realm=\"OEP\",uid=\"" + userId + "\"" + buildAuthorization(mContext);
	}
    
	private static String buildAuthorization(Context mContext) {
		// Each field is appended as ,key="value", taking values from GetAppInfo and
		// android.os.Build, so the result starts with a comma that joins onto the uid part.
		StringBuffer sb = new StringBuffer();
		sb.append(",netMode=\"" + GetAppInfo.getNetMode(mContext) + "\"");

		sb.append(",packageName=\"" + GetAppInfo.getPackageName(mContext) + "\"");
		sb.append(",version=\"" + GetAppInfo.getSDKVersion() + "\"");
		sb.append(",imei=\"" + GetAppInfo.getIMEI(mContext) + "\"");
		sb.append(",sim=\"" + GetAppInfo.getIMSI(mContext) + "\"");

		sb.append(",os=\""+android.os.Build.VERSION.RELEASE+"\"");
		sb.append(",brand=\"" + Build.BRAND + "\"");
		sb.append(",model=\"" + Build.MODEL + "\"");
		
		sb.append(",mac=\"" + GetAppInfo.getMacAddress(mContext) + "\"");		
		
		return sb.toString();
	}
	
	static String getPackageName(Context context) {
		String name="";
		try {
			// Looks up this app's own PackageInfo. If the lookup fails, it logs the message and
			// returns "".
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			name=packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("getPackageName", e.getMessage());
		}
		return name;
	}
	
	public static String getCurrentTime(){
		// Formats the current moment in the device's default time zone and locale, for example
		// "2020-01-31 13:05:09" in that shape.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
        Date curDate = Calendar.getInstance().getTime();       
        
		return formatter.format(curDate);
	}
	
	public static ActData getCurrentActData(int act_type){
		// Fills a new record with the current time and the given type, copying the remaining
		// fields from Constants' static values as they are at call time. The os value is prefixed
		// with "Android：".
		ActData actData = new ActData();
		actData.setActTime(getCurrentTime());
		actData.setActType(act_type);
		actData.setBrand(Constants.brand);
		actData.setCustomEvent(Constants.customEvent);
		actData.setCustomEventBody(Constants.customEventBody);
		actData.setDeviceId(Constants.deviceId);
		actData.setDuration(Constants.duration);
		actData.setModel(Constants.model);
		actData.setNetIP(Constants.netIP);
		actData.setOs("Android："+Constants.os);
		actData.setPackageName(Constants.packageName);
		actData.setPhoneNum(Constants.phoneNum);
		actData.setUserId(Constants.userId);
		actData.setVersion(Constants.version);
		actData.setNetMode(Constants.netMode);
		return actData;
		
	}

    public static String queryFile(String Path) throws IOException {
        String result = "";
        // Always reads the fixed file test.txt inside Path. Returns "" if that path is a
        // directory.
        File f = new File(Path + "/test.txt");
        if (f.isDirectory()) {
            return result;
        } else {
            if (f.getName().trim().endsWith(".txt")) {
                File file = new File(Path + "/test.txt");
                if (!file.exists()) {
                    // A missing file is created empty, so the read then yields "". An IOException
                    // propagates if creation or reading fails.
                    file.createNewFile();
                }
                FileInputStream inputStream = new FileInputStream(new File(Path + "/" + f.getName()));
                byte data[] = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int n;
                // Copies the file in 1024-byte chunks until read returns -1, then decodes the
                // whole content as UTF-8.
                while ((n = inputStream.read(data)) != -1) {
                    out.write(data, 0, n);
                }
                result = out.toString("UTF-8");
                inputStream.close();

            } else {
                return "";
            }

        }
        return result;
    }

    public static void setFirstUse(Context context,boolean isFirst) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_use", isFirst);
        // commit writes synchronously, so getFirstUse sees the new value once this returns.
        editor.commit();
    }

    public static SharedPreferences getPreferences(Context context) {
        // The preferences file is named after the application info's name field and opened in
        // private mode.
        return context.getSharedPreferences(context.getApplicationInfo().name, Context.MODE_PRIVATE);
    }

    public static boolean getFirstUse(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return true;
        }
        // Reports true until setFirstUse stores a value under "first_use".
        return preferences.getBoolean("first_use", true);
    }

    public static boolean checkWifiNetStatus(Context context) {
        boolean status = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null) {
            //判断是否连接  
            State state = wifiNetInfo.getState();
            // True only when a Wi-Fi NetworkInfo exists and its state is CONNECTED. Connecting or
            // disconnected states give false.
            if (State.CONNECTED == state) {
                status = true;
            }
        }
        return status;
    }
    public static String getIp(Context context) {
        String netIp = "";
        try {
            HashMap<String, String> netIps = new HashMap<>();
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> ipAdds = intf.getInetAddresses();
                while (ipAdds.hasMoreElements()) {
                    InetAddress inetAddress = ipAdds.nextElement();
                    // Keeps only non-loopback IPv4 addresses on interfaces whose display name is
                    // non-empty and does not start with "usb". They are keyed by interface name,
                    // so a later address on the same interface replaces an earlier one.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        if (!TextUtils.isEmpty(intf.getDisplayName()) && !intf.getDisplayName().startsWith("usb"))
                            netIps.put(intf.getDisplayName(), inetAddress.getHostAddress().toString());
                    }
                }
            }
            if (netIps.size() == 0)
                return "";
            else if (netIps.size() == 1) {
                for (Map.Entry<String, String> ip : netIps.entrySet()) {
                    return ip.getValue();//这里应该只有一个，直接返回
                }
            } else {
                // With several interfaces, the active link's address wins. Otherwise the interface
                // name that sorts first is chosen; for example, eth0 comes before wlan0.
                String settingIP = getSettingIP(context);
                if (!TextUtils.isEmpty(settingIP))
                    return settingIP;
                Object[] keys = netIps.keySet().toArray();
                Arrays.sort(keys);
                return netIps.get(keys[0]);//暂时默认获取一个值
            }
        } catch (Exception ex) {
            // Any exception during enumeration makes the result "".
            netIp = "";
        }
        return netIp;
    }

    private static String getSettingIP(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            @SuppressWarnings("rawtypes")
            Class cmClass = Class.forName("android.net.ConnectivityManager");
            @SuppressWarnings("rawtypes")
            Class linkPropertiesClass = Class.forName("android.net.LinkProperties");

            // getActiveLinkProperties and LinkProperties.getAddresses are called through
            // reflection. The method returns the first non-loopback IPv4 address, or "" if there
            // is none or reflection fails.
            Method getActiveLinkProperties = cmClass.getMethod("getActiveLinkProperties");
            Object linkProperties = getActiveLinkProperties.invoke(cm);

            Method getAddresses = linkPropertiesClass.getMethod("getAddresses");
            Collection allAddresses = (Collection) getAddresses.invoke(linkProperties);
            for (Object currentIP : allAddresses) {
                InetAddress inetad = (InetAddress) currentIP;
                if (!inetad.isLoopbackAddress() && inetad instanceof Inet4Address) {
                    return inetad.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }
    public static String getRealIpAddress(Context context){
        String realIp = null;
        if (checkWifiNetStatus(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiinfo.getIpAddress();
            // WifiInfo holds the address with the first octet in the lowest byte, so 0x0101A8C0
            // becomes 192.168.1.1.
            realIp = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        } else {
            // When Wi-Fi is not connected, the address comes from the interface scan in getIp.
            realIp = Utils.getIp(context);
        }
        return realIp;
    }

    private static String TAG=Utils.class.getSimpleName();

    private static Timer timer = null;
}
