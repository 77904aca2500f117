/*
 * Gives static shortcuts that send messages to one BaseLogger per file name; each is created on
 * first use and kept in a shared map.
 */
package com.cyrivel.muniu.util.log;

import android.util.Log;

import java.util.HashMap;

public class Logger {

    public static int ERROR = 1;
    public static int WARN = 2;
    public static int INFO = 3;
    /**
     * At 6 the level is above ERROR, WARN and INFO, so log, i and w all write. At 3 or less, i
     * stops writing, and lower values stop w and then log.
     */
    public static int LOG_LEVEL = 6;

    public static HashMap<String, BaseLogger> loggers = new HashMap<String, BaseLogger>();

    public static void log(String fileName, String projectName, String method, String msg) {
        if (LOG_LEVEL > ERROR) {
            (getLogger(fileName)).log(fileName, projectName, method, msg);
        }
    }

    public static void i(String projectName, String method, String msg) {
        if(LOG_LEVEL > INFO) {
            (getLogger(BaseLogger.I_FileName)).log(BaseLogger.I_FileName, projectName, method, msg);
        }
    }

    public static void w(String projectName, String method, String msg) {
        if(LOG_LEVEL > WARN) {
            (getLogger(BaseLogger.W_FileName)).log(BaseLogger.W_FileName, projectName, method, msg);
        }
    }

    /**
     * Goes only to the Android log, with just the message text; projectName and method are unused,
     * and nothing is written to a file.
     */
    public static void e(String projectName, String method, String msg) {
        Log.e("gary2","-->"+msg);
    }


    public static BaseLogger getLogger(String tag) {
        if (!loggers.containsKey(tag)) {
            BaseLogger l = new BaseLogger(tag);
            loggers.put(tag, l);
            return l;
        } else {
            return loggers.get(tag);
        }
    }

    /**
     * Configures the logger registered for the tag, if there is one.
     *
     * @param tag
     * @param logFileMaxNum
     * @param logFileMaxLength
     */
    public static void loggerConfig(String tag, int logFileMaxNum, long logFileMaxLength) {
        // A tag with no logger yet is ignored, so call this after getLogger or after the first
        // message for that tag.
        if (loggers.containsKey(tag)) {
            loggers.get(tag).config(logFileMaxNum, logFileMaxLength);
        }
    }

}
