/*
 * Reads the screen size in pixels from the resources' display metrics, with the width as x and the
 * height as y.
 */
package com.cyrivel.muniu.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

	/**
	 * 屏幕宽高（像素），x 为宽，y 为高
	 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
