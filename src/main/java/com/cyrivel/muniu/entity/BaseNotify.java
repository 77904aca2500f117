/*
 * Groups the serializable shapes of a push message. DataInfo holds the title, text, link and open
 * type that are shown, and it carries a CustomContentInfo. That in turn carries a ContentInfo with
 * the order, truck, card and company fields.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class BaseNotify implements Serializable {

	/* 普通推送信息 */
	public static class DataInfo implements Serializable {

		public String title;

		public String description;

		public String pkg_content;

		public String url;

		public int open_type;

		public CustomContentInfo custom_content;

		public int notification_builder_id;

		public int notification_basic_style;
	}

	/* 自定义推送信息 */
	public static class CustomContentInfo implements Serializable {

		public int pushID;

		public int msgType;

		public int bizType;

		public int time;

		/**
		 * This is the nested payload. MessageInfo keeps a whole CustomContentInfo as its raw
		 * content.
		 */
		public ContentInfo content;
	}

	public static class ContentInfo implements Serializable {

		public String o_sid;

		public String card_no;

		public String truck_plate;

		public String carrier;

		public String bankcard;

		public String oilcard;

		public String finalBid;

		public String credit_name;

		public String lc_name;

		public String gc_sid;

		public String bc_name;

		public String bc_kaihuhang;

		public String bc_sid;

	}
}
