/*
 * A plain record of one blacklist entry: the object that is listed, the reason as a code and as
 * text, the status and the creation time.
 */
package com.cyrivel.muniu.entity;

public class BlackUserInfo {

	public String bl_sid;

	public int bl_obj;

	public String bl_obj_id;

	public String bl_obj_name;

	public int bl_reason_code;

	public String bl_reason;

	public int bl_black_status; // 1黑名单，2白名单,3暂不处理

	public String create_time;
}
