// Stand-in for Baidu Trace SDK's com.baidu.trace.LBSTraceClient (not served by any registry here).
// Nothing is gathered or uploaded: each call answers success through its listener on the main looper,
// and the point queries answer with the position set by LocationClient.setStandInLocation (no answer
// while none is set).
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.TraceLocation;

public class LBSTraceClient {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    /** Gather and pack intervals in seconds; the stand-in gathers nothing. */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(0, "成功");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(0, "成功");
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(0, "成功");
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        final TraceLocation point = standInPoint();
        if (point == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(new LatestPointResponse(point));
            }
        });
    }

    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        final TraceLocation point = standInPoint();
        if (point == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(point);
            }
        });
    }

    private static TraceLocation standInPoint() {
        BDLocation location = LocationClient.getStandInLocation();
        if (location == null) {
            return null;
        }
        return new TraceLocation(location.getLatitude(), location.getLongitude());
    }
}
