/*
 * Describes one owner certificate by code, name and image path, with static helpers over lists of
 * certificates. Equality uses only my_code, and fillPath also matches by code, so a list is
 * treated as keyed by code. deepCopy reads every name to sort ID entries first, while clearNames
 * sets names to null. For that reason deepCopy must run before clearNames on the same objects.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 沐牛项目：车主证件类
 */
public class CertInfo implements Serializable {

	// 每个证件唯一标识码，根据此来区分证件
	public int my_code;

	// 名称
	public String my_name;

	// 对应的图片路径，如果为null则代表没有传这张图
	public String my_img;

	public CertInfo(int my_code, String my_name) {
		this.my_code = my_code;
		this.my_name = my_name;
	}

	public CertInfo(int my_code, String my_name, String my_img) {
		this.my_code = my_code;
		this.my_name = my_name;
		this.my_img = my_img;
	}

	/**
	 * 对两个对象的重写改为了判断证件id是否相等
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { // 判断是否为一个空对象
			return false;
		}

		if (!(obj instanceof CertInfo)) { // 判断是否属于一个类或其子类
			return false;
		}

		CertInfo info = (CertInfo) obj; // 此时已经判断该对象肯定属于CertInfo或其子类，故属性都存在，且可强制转换

		// 判断两个对象的证件编码是否相同
		if (this.my_code == info.my_code) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据传入的list中的地址序号来填充对应的CertInfo对象，前提是list和CertInfo不能为空。若list中没有该CertInfo，则不做任何处理
	 */
	public static void fillPath(List<CertInfo> certList, CertInfo certInfo) {
		if (certList == null || certList.size() < 1) {
			return;
		}
		if (certInfo == null) {
			return;
		}
		// Every entry with a matching code is updated, not only the first. Entries with no match
		// keep their old image, and nothing is added to the list.
		for (CertInfo info : certList) {
			if (info.my_code == certInfo.my_code) {
				info.my_img = certInfo.my_img;
			}
		}
	}

	/**
	 * 获取到该list后，将其中每一项后面所代表的实际文字信息去除，以方便提交
	 */
	public static void clearNames(List<CertInfo> certList) {
		if (certList == null || certList.size() < 1) {
			return;
		}
		for (CertInfo info : certList) {
			info.my_name = null;
		}
	}

	// 深度克隆，身份证排在最前
	public static List<CertInfo> deepCopy(List<CertInfo> certList) {
		if (certList == null || certList.size() < 1) {
			// Null or empty input returns null, not an empty list, so callers must check for null.
			return null;
		}
		List<CertInfo> lastList = new LinkedList<CertInfo>();
		for (CertInfo certInfo : certList) {
			// Each ID entry is inserted at index 0, so several of them end up in reverse input
			// order. For example, [A, 身份证正面, 身份证反面] becomes [身份证反面, 身份证正面, A]. Other entries keep
			// their input order.
			if (certInfo.my_name.contains("身份证")) {
				lastList.add(0, new CertInfo(certInfo.my_code, certInfo.my_name, certInfo.my_img));
			} else {
				lastList.add(new CertInfo(certInfo.my_code, certInfo.my_name, certInfo.my_img));
			}
		}
		return lastList;
	}

}
