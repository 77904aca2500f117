/*
 * Stores app settings and per-order records in one private SharedPreferences file. Plain typed
 * getters and setters accept any key. Named keys hold a JSON user config, a location switch, and
 * two lists of AdditionTime records keyed by order id, one for loading and one for unloading. The
 * list methods read the whole JSON array, change it in memory and write it all back, so add, get
 * and remove for one list must use the same key. Every write uses apply, which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.cyrivel.muniu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrivel.muniu.entity.AdditionTime;
import com.cyrivel.muniu.entity.protocol.ProUserConfig;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    private static final String USER_CONFIG = "user_config";
    private static final String LOAD_TIME_LIST = "load_time_list";
    private static final String UNLOAD_TIME_LIST = "unload_time_list";
    private static final String LOCATION_SWITCH = "location_switch";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(ShareLocal.COM_YOURAN_SHARE, Context.MODE_PRIVATE);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
     */
    public static int getIntLocalValue(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(key, -1);
    }

    public static void setIntLocalValue(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, value);
        // apply returns at once, and a read made right after in this process already sees the new
        // value.
        editor.apply();
    }

    /**
     * Uses the same -1 default as the int getter.
     */
    public static long getLongLocalValue(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getLong(key, -1);
    }

    public static void setLongLocalValue(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static String getStringLocalValue(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(key, null);
    }

    public static void setStringLocalValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean getBooleanLocalValue(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(key, false);
    }

    public static void setBooleanLocalValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A null config is saved as an empty string rather than removed, and getUserConfig then reads
     * it back as null.
     */
    public static void setUserConfig(Context context, ProUserConfig.Data configVo) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (configVo != null) {
            editor.putString(USER_CONFIG, GsonUtil.getGson().toJson(configVo));
            editor.apply();
        } else {
            editor.putString(USER_CONFIG, "");
            editor.apply();
        }
    }

    public static ProUserConfig.Data getUserConfig(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Gson returns null for the empty default, and a malformed stored value is caught, so the
        // caller gets null in both cases and must check for it.
        String jsonValue = sp.getString(USER_CONFIG, "");
        Type type = new TypeToken<ProUserConfig.Data>() {
        }.getType();
        try {
            return GsonUtil.getGson().fromJson(jsonValue, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Defaults to false until setLocationSwitch has stored a value.
     */
    public static boolean getLocationSwitch(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(LOCATION_SWITCH, false);
    }

    public static void setLocationSwitch(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(LOCATION_SWITCH, value);
        editor.apply();
    }

    /**
     * 根据订单号查询保存的加钟信息
     */
    public static AdditionTime getLoadAdditionTime(Context context, long orderId) {
        SharedPreferences sp = getSharedPreferences(context);

        // With nothing stored, the empty default makes Gson return null, so the method returns
        // null without scanning.
        String jsonValue = sp.getString(LOAD_TIME_LIST, "");

        // The anonymous TypeToken subclass keeps the generic List<AdditionTime> type, which Gson
        // needs to build AdditionTime items rather than maps.
        Type type = new TypeToken<List<AdditionTime>>() {
        }.getType();
        List<AdditionTime> lists = null;
        try {
            lists = GsonUtil.getGson().fromJson(jsonValue, type);
            if (lists == null) {
                return null;
            } else {
                // A linear scan that returns the first record with this order id; later duplicates
                // are never reached.
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getOrderId() == orderId) {
                        return lists.get(i);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 插入加钟信息
     */
    public static void addLoadAdditionTime(Context context, AdditionTime vo) {
        // A null record is ignored and nothing is written.
        if (vo != null) {
            List<AdditionTime> lists = new ArrayList<>();
            SharedPreferences sp = getSharedPreferences(context);
            String jsonValue = sp.getString(LOAD_TIME_LIST, "");
            Type type = new TypeToken<List<AdditionTime>>() {
            }.getType();
            try {
                // Unreadable stored JSON is swallowed, so the list is then rewritten holding only
                // the new record.
                List<AdditionTime> temp = GsonUtil.getGson().fromJson(jsonValue, type);
                if (temp != null && temp.size() > 0) {
                    lists.addAll(temp);
                }
            } catch (Exception e) {
            }
            // The record is appended without checking for an existing order id, so adding twice
            // for one order stores two entries. get then returns the earlier one, and remove
            // deletes one at a time.
            lists.add(vo);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LOAD_TIME_LIST, GsonUtil.getGson().toJson(lists));
            editor.apply();
        }
    }

    /**
     * 根据orderId清除加钟信息
     */
    public static void removeLoadAdditionTime(Context context, long orderId) {
        SharedPreferences sp = getSharedPreferences(context);
        String jsonValue = sp.getString(LOAD_TIME_LIST, "");

        Type type = new TypeToken<List<AdditionTime>>() {
        }.getType();
        List<AdditionTime> lists = null;
        try {
            lists = GsonUtil.getGson().fromJson(jsonValue, type);
            // With nothing stored, the method returns without writing anything.
            if (lists == null) {
                return;
            } else {
                // Removes only the first match and stops. With no match, the unchanged list is
                // still written back.
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getOrderId() == orderId) {
                        // Removing inside the loop is safe here only because the break ends the
                        // iteration right after.
                        lists.remove(i);
                        break;
                    }
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(LOAD_TIME_LIST, GsonUtil.getGson().toJson(lists));
                editor.apply();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 根据订单号查询保存的加钟信息
     */
    public static AdditionTime getUnloadAdditionTime(Context context, long orderId) {
        // Same lookup as getLoadAdditionTime, but over the unloading list's key.
        SharedPreferences sp = getSharedPreferences(context);

        String jsonValue = sp.getString(UNLOAD_TIME_LIST, "");

        Type type = new TypeToken<List<AdditionTime>>() {
        }.getType();
        List<AdditionTime> lists = null;
        try {
            lists = GsonUtil.getGson().fromJson(jsonValue, type);
            if (lists == null) {
                return null;
            } else {
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getOrderId() == orderId) {
                        return lists.get(i);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 插入加钟信息
     */
    public static void addUnloadAdditionTime(Context context, AdditionTime vo) {
        // Same append as addLoadAdditionTime, but into the unloading list; a null record is
        // ignored.
        if (vo != null) {
            List<AdditionTime> lists = new ArrayList<>();
            SharedPreferences sp = getSharedPreferences(context);
            String jsonValue = sp.getString(UNLOAD_TIME_LIST, "");
            Type type = new TypeToken<List<AdditionTime>>() {
            }.getType();
            try {
                List<AdditionTime> temp = GsonUtil.getGson().fromJson(jsonValue, type);
                if (temp != null && temp.size() > 0) {
                    lists.addAll(temp);
                }
            } catch (Exception e) {
            }
            lists.add(vo);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(UNLOAD_TIME_LIST, GsonUtil.getGson().toJson(lists));
            editor.apply();
        }
    }

    /**
     * 根据orderId清除加钟信息
     */
    public static void removeUnloadAdditionTime(Context context, long orderId) {
        // Same as removeLoadAdditionTime, but over the unloading list: only the first match is
        // removed, and nothing is written when the list is absent or unreadable.
        SharedPreferences sp = getSharedPreferences(context);
        String jsonValue = sp.getString(UNLOAD_TIME_LIST, "");

        Type type = new TypeToken<List<AdditionTime>>() {
        }.getType();
        List<AdditionTime> lists = null;
        try {
            lists = GsonUtil.getGson().fromJson(jsonValue, type);
            if (lists == null) {
                return;
            } else {
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getOrderId() == orderId) {
                        lists.remove(i);
                        break;
                    }
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(UNLOAD_TIME_LIST, GsonUtil.getGson().toJson(lists));
                editor.apply();
            }
        } catch (Exception e) {
        }
    }
}
