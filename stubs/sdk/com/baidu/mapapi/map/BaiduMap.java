// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (not served by any registry here).
// Records the overlays added and the last map status set, so a test can read them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

    /** The status of the last setMapStatus call, or null before any. */
    public MapStatus mapStatus;

    BaiduMap() {
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }
}
