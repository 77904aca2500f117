// Stand-in for Baidu Trace SDK's com.baidu.trace.model.TraceLocation (not served by any registry here).
package com.baidu.trace.model;

public class TraceLocation {

    private final double latitude;
    private final double longitude;

    public TraceLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
