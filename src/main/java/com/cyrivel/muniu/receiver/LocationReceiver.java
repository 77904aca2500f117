/*
 * One receiver handles two kinds of broadcast. Boot completion launches WelcomeActivity in a new
 * task. Any other broadcast is treated as a location fix carried in the "location" extra. Fixes
 * are throttled through the static time field, mirrored into the static latitude and longitude,
 * and passed to processGPSData, which posts a fix only for a user of type 2 who has a session id.
 * All of this static state is shared by every receiver instance in the process.
 */
package com.cyrivel.muniu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.activity.together.WelcomeActivity;
import com.cyrivel.muniu.entity.MyLocation;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProGPSSubmit;
import com.cyrivel.muniu.util.log.Logger;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收定位广播并把位置提交给服务器；开机广播时启动欢迎页。
 */
public class LocationReceiver extends BroadcastReceiver {
    public static final String ACTION_LOCATION = "com.youran.gpssetting.location";

    public static double latitude;//location gps

    public static double longitude;//location gps

    public static int time = 0;//gps_time

    /**
     * Reused batch that is cleared and refilled on each submit, so after a submit it holds only
     * the latest fix.
     */
    private static List<MyLocation> locations = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent intentActivity = new Intent(context, WelcomeActivity.class);
            // A receiver's context is not an activity, so NEW_TASK is needed to start an activity
            // from here.
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentActivity);
            return;
        }
        Logger.e("gary", "onReceive---------->", "received start..." + android.os.Process.myPid());

        MyLocation location = (MyLocation) intent.getSerializableExtra("location");
        if (location == null) {
            return;
        }

        //一分钟之内自然会频繁调用
        if (Math.abs(time - location.gps_time) < 60) {
            // With time at 1000, a fix at 1030 is dropped because the difference is 30, while a
            // fix at 1060 passes and becomes the new reference. Because the difference is
            // absolute, a fix far in the past also passes.
            return;
        }
        Log.e("gary", "location: " + location);
        // These fields are set only after the throttle check, so readers see the last accepted
        // fix, not the last one received.
        latitude = location.std_lat;
        longitude = location.std_lng;
        time = location.gps_time;
        Logger.e("gary", "onReceive---------->", "received end...");
        processGPSData(location);

    }

    //把接收到的GPS信息发给服务器
    private static void processGPSData(MyLocation location) {
        // Without user info, this call starts a refresh and drops the fix. The throttle time has
        // already advanced, so the fix is not retried.
        if (MuniuApplication.getInstance().curUserInfo == null) {
            Logger.e("gary", "onReceive", "processGPSData...MuniuApplication.getInstance().curUserInfo == null");
            MuniuApplication.getInstance().updateUserInfo();
            return;
        }

        // Only users with u_type 2 submit positions; all other users return here after logging.
        if (MuniuApplication.getInstance().curUserInfo.u_type != 2) {
            Logger.e("gary", "onReceive", "processGPSData...MuniuApplication.getInstance().curUserInfo.u_type != 2");
            return;
        }

        if (TextUtils.isEmpty(MuniuApplication.getInstance().session_id)) {
            Logger.e("gary", "onReceive", "processGPSData...TextUtils.isEmpty(MuniuApplication.getInstance().session_id)");
            return;
        }


        Logger.e("gary", "processGPSData", "processGPSData start...");
        locations.clear();
        locations.add(location);
        //通知服务器
        ProGPSSubmit pro = new ProGPSSubmit(locations);
        // The request is sent asynchronously, and both callbacks only log, so a failed submit is
        // not retried.
        NetworkUtil.getInstance().requestASync(pro, new PostAdapter() {
            @Override
            public void onEnd(BaseProtocol request) {
                Logger.e("gary", "processGPSData", "processGPSData end...");
            }

            @Override
            public void onException(BaseProtocol err) {
                Logger.e("gary", "processGPSData", "processGPSData error..." + err.resp.msg);
            }
        });
    }

    /**
     * Same string as Intent.ACTION_BOOT_COMPLETED, which onReceive compares against.
     */
    static final String action_boot = "android.intent.action.BOOT_COMPLETED";
}
