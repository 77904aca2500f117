package com.cyrivel.muniu.util;

public class Contants {

	/**
	 * 图片服务器地址：null until the config reply (ProAllConfig, host.img) sets it.
	 */
	public static String IMAGE_HOST = null;

	/**
	 * 运输时限，单位天。The order screens strip "天" and send the number times 24 (hours).
	 */
	public static String[] limit = { "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天" };

	/**
	 * 信息有效时间，单位分钟。The order screens strip "分钟" and send the number.
	 */
	public static String[] effective = { "10分钟", "20分钟", "30分钟", "60分钟", "120分钟", "180分钟" };
}
