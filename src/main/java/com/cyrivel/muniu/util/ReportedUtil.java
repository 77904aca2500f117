/*
 * Starts and stops a repeating alarm that broadcasts to RepoartReceiver and wakes the device. It
 * first fires 5 seconds after start, then every 300000 ms, which is 5 minutes.
 */
package com.cyrivel.muniu.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.cyrivel.muniu.receiver.RepoartReceiver;

public class ReportedUtil {

	private static boolean runFlag = false;
	
	public static void startReportedLogAlarm(Context context){
       Intent intent  =	new Intent(context, RepoartReceiver.class);
       PendingIntent pendIntent = PendingIntent.getBroadcast(context, 100, intent,
    		   PendingIntent.FLAG_UPDATE_CURRENT);
       Log.e("--------------->", System.currentTimeMillis() + "");
       AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
       // 5秒后开始，每5分钟触发一次
       mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5*1000, 300000L, pendIntent);
	}
	
	public static void stopReportedLogAlarm(Context context){
		Intent intent  =	new Intent(context, RepoartReceiver.class);
		// Built with the same request code and target as in startReportedLogAlarm, so the
		// PendingIntent matches and cancel removes that alarm.
		PendingIntent pendIntent = PendingIntent.getBroadcast(context, 100, intent,
	    		   PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mAlarmManager.cancel(pendIntent);
	}
	
}
