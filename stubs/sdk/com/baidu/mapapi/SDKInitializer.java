// Stand-in for Baidu Map SDK's com.baidu.mapapi.SDKInitializer (not served by any registry here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** The stand-in map needs no set-up, so this does nothing. */
    public static void initialize(Context context) {
    }
}
