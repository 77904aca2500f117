package com.cyrivel.muniu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Registered by CarHomeActivity while the Baidu trace service runs. Holds the partial wake lock
 * while the screen is off, so gathering and uploading go on, and lets it go once the screen is back.
 */
public class TrackReceiver extends BroadcastReceiver {

    private PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        // "com.baidu.trace.action.GPS_STATUS" needs nothing here.
    }
}
