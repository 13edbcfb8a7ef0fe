/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): only the members the
 * app calls. The map view shows the position it is moved to as text.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update.status.target != null) {
            view.setText(update.status.target.latitude + ", " + update.status.target.longitude);
        }
    }
}
