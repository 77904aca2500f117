package com.cyrivel.muniu.bdmap;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the one Baidu LocationClient of the app. Screens and MyLocationManager register their
 * listeners on it, start it for a fix and stop it when done.
 */
public class LocationService {

    private LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /**
     * High accuracy, in Baidu's bd09ll coordinates (those the Baidu map shows).
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
        }
        return defaultOption;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
