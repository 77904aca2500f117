// Stand-in for Baidu Push SDK's com.baidu.android.pushservice.PushManager (not served by any registry
// here). There is no push server: startWork binds at once with stand-in ids, and deliverMessage lets a
// run hand the app a message. Both broadcast to this app's package only.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    public static final String STAND_IN_APP_ID = "stand-in-app-id";
    public static final String STAND_IN_USER_ID = "stand-in-user-id";
    public static final String STAND_IN_CHANNEL_ID = "stand-in-channel-id";

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, STAND_IN_APP_ID);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, STAND_IN_USER_ID);
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, STAND_IN_CHANNEL_ID);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }

    /** Delivers message to the receiver's onMessage, with no custom content. */
    public static void deliverMessage(Context context, String message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
