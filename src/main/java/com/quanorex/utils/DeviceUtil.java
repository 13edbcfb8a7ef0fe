/*
 * Reads device identifiers from Android: the telephony IMEI and SIM serial, the secure ANDROID_ID
 * setting, the build serial and the ro.serialno property, and resolves an app-private directory
 * path. getDeviceId prefers the IMEI and falls back to ANDROID_ID, and getUniqueId combines that
 * result with the SIM serial and ANDROID_ID into a UUID string. Every method is static and keeps
 * no state; the telephony reads need the phone-state permission Android requires for them.
 */
package com.quanorex.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 获取设备信息
 */
public class DeviceUtil {
    /**
     * 获取IMEI
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取Android Id
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取sim卡序列号
     */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    /**
     * 获取系统序列号
     */
    public static String getSerialNumber1() {
        return Build.SERIAL;
    }

    /**
     * 通过系统属性ro.serialno获取系统序列号
     */
    public static String getSerialNumber() {
        String serial = null;

        try {
            // SystemProperties is a hidden class, so it is reached through reflection. Its get
            // method is static, so the receiver passed to invoke is ignored. Any exception leaves
            // serial null, and the caller receives null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    /**
     * 通过设备信息 计算设备UUID
     */
    public static String getUniqueId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice = getDeviceId(context);

        final String tmSerial = tm.getSimSerialNumber();

        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The high 64 bits are the ANDROID_ID hash widened to long. The low bits put the device id
        // hash in the upper 32 bits and OR in the SIM serial hash. If any of the three strings is
        // null, hashCode throws NullPointerException.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        String uniqueId = deviceUuid.toString();

        return uniqueId;
    }

    /**
     * 优先返回IMEI，获取不到时返回ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The IMEI is queried again for the return value. When it is null, the code uses
        // ANDROID_ID read through the application context instead.
        if (tm.getDeviceId() != null) {
            return tm.getDeviceId();
        }

        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取应用私有目录的路径
     */
    public static String getAppFilePath(Context ctx, String dirName) {
        // getDir creates the directory when it is absent. The returned path ends with a separator,
        // so a file name can be appended directly.
        return ctx.getDir(dirName, Context.MODE_PRIVATE).getPath() + File.separator;
    }
}
