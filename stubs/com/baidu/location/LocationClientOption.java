/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here): only the members
 * the app calls. The position comes from a setting: the system properties "baidu.location.lat",
 * "baidu.location.lon" and "baidu.location.addr"; without them no fix is found.
 */
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;

    public void disableCache(boolean disable) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPriority(int priority) {
    }

    public void setProdName(String name) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
