package com.minolio.utils;

/**
 * Shared values of the info-gathering SDK: the fields of the event being recorded, and its
 * settings.
 */
public class Constants {
    public static String userId = "";
    public static String netMode = "";
    public static String packageName = "";
    public static String version = "";
    public static String deviceId = "";
    public static String os = "";
    public static String brand = "";
    public static String model = "";
    public static String phoneNum = "";
    public static String duration = "";
    public static String customEvent = "";
    public static String customEventBody = "";
    public static String netIP = "";
    public static int actType;

    /** Set by the host app ("1"); the upload address does not depend on it. */
    public static String NET_DEV = "";
    /** Upload address of the events; the setting minolio.server_url, on this machine by default. */
    public static String SERVER_URL = System.getProperty("minolio.server_url", "http://127.0.0.1:8080/userAct/upload");
    /** Key of the userAct database. */
    public static String PWD = System.getProperty("minolio.db_key", "userAct");
}
