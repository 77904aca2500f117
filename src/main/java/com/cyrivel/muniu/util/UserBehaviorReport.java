/*
 * Keeps counters in a private SharedPreferences file and can clear them all. A lazily created
 * singleton holds the application context, so MuniuApplication must be set up before the first
 * getInstance call.
 */
package com.cyrivel.muniu.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyrivel.muniu.MuniuApplication;

import java.util.Iterator;
import java.util.Map;

public class UserBehaviorReport {
	public final static String YOURAN_USER_REPORT = "youran.user.report";

	private Context context;

	private static UserBehaviorReport instance;

	public static UserBehaviorReport getInstance() {
		if (instance == null)
			instance = new UserBehaviorReport();
		return instance;
	}

	private UserBehaviorReport() {
		super();
		context = MuniuApplication.getInstance().getApplicationContext();
	}

	/**
	 * @Title: saveInt
	 * @Description: 统计某个点的触发数
	 * @param name
	 * @param value
	 */
	public void saveInt(String name, int value) {
		// Keys are stored with this prefix, so anything reading counter "x" directly must read
		// "123x".
		name = "123" + name;// stored with '123' prefix
		SharedPreferences sp = context.getSharedPreferences(
				YOURAN_USER_REPORT, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// A missing counter starts at 0; saving 3 on a new name stores 3, and then saving 2 stores
		// 5.
		int num = sp.getInt(name, 0);
		editor.putInt(name, num + value);
		editor.commit();
	}

	/**
	 * Removes every key in the file, including ones not written by saveInt.
	 */
	public void delUserBehaviorReport(boolean enableLogger) {
		SharedPreferences sp = context.getSharedPreferences(
				YOURAN_USER_REPORT, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Map<String, ?> map = sp.getAll();
		if (null == map)
			return;
		Iterator<String> names = map.keySet().iterator();
		while (names.hasNext()) {
			String name = names.next();
			editor.remove(name);
		}
		editor.commit();
	}
}
