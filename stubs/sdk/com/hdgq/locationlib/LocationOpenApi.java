// Stand-in for the freight-location SDK's com.hdgq.locationlib.LocationOpenApi (not served by any
// registry here). Nothing is reported: send answers onSuccess at once with the notes it was given,
// each carrying the interval a run can set (60 000 ms unless changed).
package com.hdgq.locationlib;

import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.Arrays;

public class LocationOpenApi {

    private static volatile long standInInterval = 60000L;

    public static void setStandInInterval(long intervalMillis) {
        standInInterval = intervalMillis;
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnSendResultListener listener) {
        for (ShippingNoteInfo info : shippingNoteInfos) {
            info.setInterval(standInInterval);
        }
        listener.onSuccess(Arrays.asList(shippingNoteInfos));
    }
}
