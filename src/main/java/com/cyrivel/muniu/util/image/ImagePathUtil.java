/*
 * Builds server image URLs from BuildConfig.SERVER_URL, a fixed path and an id query parameter,
 * and returns null for a null or empty id.
 */
package com.cyrivel.muniu.util.image;

import android.text.TextUtils;

import com.cyrivel.muniu.BuildConfig;

public class ImagePathUtil {
	/**
	 * 拼装获取用户图片路径
	 * 
	 * @param userId
	 * @return
	 */
	public static String getUserImage(String userId) {

		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		// For userId "42" this gives SERVER_URL + "/Image/Avatar/getuser?id=42".
		return BuildConfig.SERVER_URL + "/Image/Avatar/getuser?id=" + userId;
	}

	/**
	 * 拼装获取公司图片路径
	 * 
	 * @param companyNum
	 * @return
	 */
	public static String getCompanyImage(String companyNum) {

		if (TextUtils.isEmpty(companyNum)) {
			return null;
		}
		return BuildConfig.SERVER_URL + "/Image/Avatar/getcompany?id=" + companyNum;
	}

	/**
	 * 拼装获取银行图片路径
	 * 
	 * @param bankName
	 * @return
	 */
	public static String getBankImage(String bankName) {

		if (TextUtils.isEmpty(bankName)) {
			return null;
		}
		return BuildConfig.SERVER_URL + "/Image/Avatar/getbank?id=" + bankName;
	}

}
