/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here): only the members
 * the app calls. The position comes from a setting: the system properties "baidu.location.lat",
 * "baidu.location.lon" and "baidu.location.addr"; without them no fix is found.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String coorType;

    BDLocation(int locType, double latitude, double longitude, String addrStr, String coorType) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.coorType = coorType;
    }

    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddrStr() { return addrStr; }
    public String getCoorType() { return coorType; }
}
