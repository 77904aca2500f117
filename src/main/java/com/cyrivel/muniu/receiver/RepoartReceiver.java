/*
 * Every broadcast it receives, whatever the action, logs the current time and asks the
 * MyLocationManager singleton to request a GPS fix.
 */
package com.cyrivel.muniu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyrivel.muniu.util.MyLocationManager;

public class RepoartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("&&&&&&&&&&->", System.currentTimeMillis() + "");
        MyLocationManager.getInstance().requestGPS();
    }
}
