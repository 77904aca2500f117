// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient (not served by any registry here).
// There is no positioning: a run sets the position with setStandInLocation, and each start() then
// hands it to the registered listeners on the main looper. With no position set, start() gives no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static volatile BDLocation standInLocation;

    public static void setStandInLocation(double latitude, double longitude) {
        standInLocation = new BDLocation(latitude, longitude, BDLocation.TypeGpsLocation);
    }

    /** The position set by setStandInLocation, or null; the trace stand-in reads it too. */
    public static BDLocation getStandInLocation() {
        return standInLocation;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<BDAbstractLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = standInLocation;
        if (location == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A stop() before the post runs cancels the fix, as stopping the real client does.
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
