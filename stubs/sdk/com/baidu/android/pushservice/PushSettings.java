// Stand-in for Baidu Push SDK's com.baidu.android.pushservice.PushSettings (not served by any registry here).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    /** The stand-in writes no push log, so this does nothing. */
    public static void enableDebugMode(Context context, boolean debugEnabled) {
    }
}
