/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): only the members the
 * app calls. The map view shows the position it is moved to as text.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.TextView;

public class MapView extends TextView {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
