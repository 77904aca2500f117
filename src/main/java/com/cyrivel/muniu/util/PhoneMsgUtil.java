/*
 * Reads device and network facts from Android system services and returns them as strings or as a
 * PhoneInfoVo. getPhoneInfoVo is the main path. It reads subscriber, device, line and SIM numbers
 * from the telephony service, tries several fallbacks for a missing subscriber id, then adds the
 * Wi-Fi MAC and IP, the build model and release, and the connection type. isWIFIConnected and
 * isMOBILEConnected are shared by getNetConnectionMethods and checkNet. Each method is static and
 * keeps no state between calls.
 */
package com.cyrivel.muniu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyrivel.muniu.entity.PhoneInfoVo;

import java.lang.reflect.Method;

public class PhoneMsgUtil {
    /**
     * Builds a width-by-height string from the default display's metrics, width first, for example
     * 1080x1920.
     */
    public static String obtainResolution(Context context) {
        String width;
        String height;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels + "";
        height = dm.heightPixels + "";
        return width + "x" + height;
    }

    public static String getPhoneModel() {
        // 手机型号
        return android.os.Build.MODEL;
    }

    public static String getPhoneVertion() {
        // 手机系统版本号
        return "android " + android.os.Build.VERSION.RELEASE;
    }

    public static PhoneInfoVo getPhoneInfoVo(Context ctx) {

        PhoneInfoVo phoneInfo = new PhoneInfoVo();

        String ip = "";
        String mac = "";
        // These are placeholders. The outer catch resets IMSI to this value, and tmei keeps its
        // placeholder if getSubscriberId or getDeviceId throws before tmei is assigned.
        String IMSI = "000000";
        String Os = "";
        String phoneModel = "";
        // 设备号(IMEI)
        String tmei = "0000000";
        String line1Number = "";
        String serialNumber = "";

        // One try covers every service call, so a missing permission or a null manager lands in
        // the catch below. Values read before the failure are kept, and ip and mac stay empty.
        try {
            // 手机信息
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // 国际移动用户识别码

            IMSI = tm.getSubscriberId();
            tmei = tm.getDeviceId();
            line1Number = tm.getLine1Number();
            serialNumber = tm.getSimSerialNumber();

            // 手机型号
            phoneModel = android.os.Build.MODEL;

            // 手机系统版本号
            Os = "android" + android.os.Build.VERSION.RELEASE;
            // The subscriber id fallbacks run in order, and each runs only while IMSI is still
            // null or empty: the SIM operator code, a reflective getSubscriberIdGemini for slot 1,
            // the telephony service named by PhoneFactory for slot 1, and a reflective
            // getSimSerialNumber for slot 1. Failures in the reflective steps are swallowed so the
            // chain goes on.
            if (IMSI == null || "".equals(IMSI)) {
                IMSI = tm.getSimOperator();
            }
            if (IMSI == null || "".equals(IMSI)) {
                try {
                    Method m = tm.getClass().getDeclaredMethod("getSubscriberIdGemini", int.class);
                    m.setAccessible(true);
                    IMSI = (String) m.invoke(tm, 1);
                } catch (Exception e) {
                }
            }
            if (IMSI == null || "".equals(IMSI)) {
                try {
                    Class<?> clazz = Class.forName("com.android.internal.telephony.PhoneFactory");
                    Method m = clazz.getMethod("getServiceName",
                            String.class, int.class);
                    String spreadTmService = (String) m.invoke(clazz,
                            Context.TELEPHONY_SERVICE, 1);
                    TelephonyManager tm2 = (TelephonyManager) ctx.getSystemService(spreadTmService);
                    IMSI = tm2.getSubscriberId();
                } catch (Exception e) {
                    IMSI = null;
                }
            }
            if (IMSI == null || "".equals(IMSI)) {
                try {
                    Method m = tm.getClass().getDeclaredMethod("getSimSerialNumber", int.class);
                    m.setAccessible(true);
                    IMSI = (String) m.invoke(tm, 1);
                } catch (Exception e) {
                }
            }
            // If every source came back empty, the placeholder is restored, so IMSI is never null
            // or empty in the result.
            if (IMSI == null || "".equals(IMSI)) {
                IMSI = "000000";
            }

            WifiManager wifiManager = (WifiManager) ctx
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
                ip = intToIp(wifiInfo.getIpAddress());
            }
        } catch (Exception e) {
            // 防止权限不能获取
            IMSI = "000000";
        }
        // The device id falls back to the subscriber id when the telephony device id is null or
        // empty. Since IMSI is never empty, the imei field is never empty either.
        String deviceId = tmei;
        if (tmei == null || TextUtils.isEmpty(tmei)) {
            deviceId = IMSI;
        }
        phoneInfo.setOs(Os);// 系统版本
        phoneInfo.setImsi(IMSI);
        phoneInfo.setImei(deviceId);
        phoneInfo.setPhoneModel(phoneModel);
        phoneInfo.setLine1Number(line1Number);
        phoneInfo.setSimSerialNumber(serialNumber);
        phoneInfo.setDeviceId(getLocaldeviceId(ctx));
        phoneInfo.setMacAddress(mac);
        phoneInfo.setIp(ip);
        phoneInfo.setNetwork(getNetConnectionMethods(ctx));
        phoneInfo.setDeviceId("");

        return phoneInfo;
    }

    /**
     * Formats the int from WifiInfo low byte first, so 0x0101A8C0 gives 192.168.1.1. In the last
     * term the mask applies after the shift, because >> binds tighter than &.
     */
    private static String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * 检测当前网络方式
     */
    private static String getNetConnectionMethods(Context context) {
        // Wi-Fi is tested first, so a device with both links up reports "wifi". "none" means
        // neither type is connected.
        if (isWIFIConnected(context)) {
            return "wifi";
        }
        if (isMOBILEConnected(context)) {
            return "mobile";
        }
        return "none";
    }

    /**
     * 获取设备id
     */
    public static String getLocaldeviceId(Context context) {
        // Without a device id (or without the permission to read it), the current time in
        // milliseconds is returned, so the value differs between calls.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String localDeviceId = null;
        // Only SecurityException is caught here, so a null telephony manager would throw a
        // NullPointerException to the caller.
        try {
            localDeviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // 没有读取手机状态的权限
        }
        // A blank id counts as missing, because it is trimmed before the length check.
        if (localDeviceId == null || localDeviceId.trim().length() == 0) {
            localDeviceId = "" + System.currentTimeMillis();
        }
        return localDeviceId;
    }

    /**
     * 检测网络状态
     */
    public static boolean checkNet(Context context) {
        // Returns true when Wi-Fi or mobile data is connected, and false otherwise, including for
        // a null context.
        if (context == null) {
            return false;
        }
        // 避免没有任何网络可以使用的情况
        boolean wifi = isWIFIConnected(context);
        boolean mobile = isMOBILEConnected(context);
        if (!wifi && !mobile) {
            return false;
        }
        if (mobile) {
            return true;
        }
        return true;
    }

    /**
     * 判断wifi连接
     */
    public static boolean isWIFIConnected(Context cx) {
        if (cx == null) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) cx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return nwInfo != null && nwInfo.isConnected();
    }

    /**
     * 判断GPRS网络
     */
    public static boolean isMOBILEConnected(Context cx) {
        // Unlike isWIFIConnected, this does not check the context for null. checkNet does that
        // check before calling it.
        ConnectivityManager connMgr = (ConnectivityManager) cx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return nwInfo != null && nwInfo.isConnected();
    }
}
