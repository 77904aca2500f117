package com.cyrivel.muniu.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, oldest first. IBaseActivity and MainTabBaseActivity add themselves on
 * create and resume (so the last resumed screen is the current one) and remove themselves on
 * destroy. Used on the main thread only.
 */
public class ActivityStackUtil {

	private static List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Adds the activity, or moves it to the top when it is already there.
	 */
	public static void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 当前界面；null when no screen is open.
	 */
	public static Activity getCurActivity() {
		if (activities.isEmpty()) {
			return null;
		}
		return activities.get(activities.size() - 1);
	}

	/**
	 * Finishes every open screen except those of the given class.
	 */
	public static void cleanActivity(Class<?> cls) {
		List<Activity> others = new ArrayList<Activity>();
		for (Activity activity : activities) {
			if (!activity.getClass().equals(cls)) {
				others.add(activity);
			}
		}
		activities.removeAll(others);
		for (Activity activity : others) {
			activity.finish();
		}
	}
}
