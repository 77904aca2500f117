package com.cyrivel.muniu.util;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.bdmap.LocationService;
import com.cyrivel.muniu.entity.MyLocation;

/**
 * Takes one fix through the application's LocationService for each report alarm and hands it to
 * MuniuApplication.sendLocationBroadcastReceiver, so LocationReceiver submits it.
 */
public class MyLocationManager {

    private static MyLocationManager instance;

    public static synchronized MyLocationManager getInstance() {
        if (instance == null) {
            instance = new MyLocationManager();
        }
        return instance;
    }

    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a GPS, network or offline fix is reported; a failed one is not.
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation)) {
                return;
            }
            // One fix per request: stop listening until the next alarm asks again.
            destoryLocationManager();
            // gps_time is in seconds, as LocationReceiver compares it.
            MyLocation myLocation = new MyLocation(location.getLatitude(), location.getLongitude(),
                    (int) (System.currentTimeMillis() / 1000));
            MuniuApplication.getInstance().sendLocationBroadcastReceiver(myLocation);
        }
    };

    public void requestGPS() {
        LocationService locationService = MuniuApplication.getInstance().locationService;
        // Registering again is harmless: the client keeps each listener once.
        locationService.registerListener(listener);
        locationService.start();
    }

    public void destoryLocationManager() {
        LocationService locationService = MuniuApplication.getInstance().locationService;
        locationService.unregisterListener(listener);
        locationService.stop();
    }
}
