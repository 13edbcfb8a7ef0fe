/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here): only the members
 * the app calls. The position comes from a setting: the system properties "baidu.location.lat",
 * "baidu.location.lon" and "baidu.location.addr"; without them no fix is found.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
