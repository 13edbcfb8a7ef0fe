/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): only the members the
 * app calls. The map view shows the position it is moved to as text.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
