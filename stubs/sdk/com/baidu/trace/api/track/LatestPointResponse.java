// Stand-in for Baidu Trace SDK's com.baidu.trace.api.track.LatestPointResponse (not served by any registry here).
package com.baidu.trace.api.track;

import com.baidu.trace.model.TraceLocation;

public class LatestPointResponse {

    private final TraceLocation latestPoint;

    public LatestPointResponse(TraceLocation latestPoint) {
        this.latestPoint = latestPoint;
    }

    public TraceLocation getLatestPoint() {
        return latestPoint;
    }
}
