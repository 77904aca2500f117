/*
 * Describes one network call: the request body in req, the target URL in path, the class the reply
 * is parsed into in respType, and a default response holder in resp. Each subclass constructor
 * sets path and respType, and usually req.params. The request takes the application's session id
 * when it is built, and the last recorded location if one exists. toString turns the request into
 * JSON with Gson and then renames two keys.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.receiver.LocationReceiver;
import com.cyrivel.muniu.receiver.PushMessageReceiver;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.PhoneMsgUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Random;

public class BaseProtocol implements Serializable {
	/**
	 * Built together with the protocol, so the session id and location are read when the protocol
	 * object is created, not when the call is sent.
	 */
	public BaseRequest req = new BaseRequest();
	public String path;
	/**
	 * Defaults to the bare BaseResponse; subclasses swap in their own Resp class so that data can
	 * be parsed.
	 */
	public Class<?> respType = BaseResponse.class;
	public BaseResponse resp = new BaseResponse();
	public static Random r = new Random();

	@Override
	public String toString() {
		return req.toString();
	}

	public static class BaseRequest implements Serializable {

		public static final int LIMIT_DEFAULT = 10;

		public Object params;
		public Integer id = null;
		public UserAgent user_agent = new UserAgent();
		public String session_id;

		public BaseRequest() {
			// Read once here; if the session id changes later, this request still carries the old
			// one.
			session_id = MuniuApplication.getInstance().session_id;

			// All three values must be nonzero; otherwise std_lat, std_lng and ll_time stay null,
			// and Gson leaves null fields out of the JSON by default.
			if (LocationReceiver.latitude != 0 && LocationReceiver.longitude != 0
					&& LocationReceiver.time != 0) {
				user_agent.std_lat = LocationReceiver.latitude;
				user_agent.std_lng = LocationReceiver.longitude;
				user_agent.ll_time = (long) LocationReceiver.time;
			}
		}

		@Override
		public String toString() {
			// replaceAll works on the whole JSON text, so any key or string value containing
			// my_code or my_img is rewritten, not only field names.
			return new Gson().toJson(this)
					.replaceAll("my_code", "ct_code")
					.replaceAll("my_img", "ct_img");
		}
	}

	/**
	 * A new UserAgent is made for every BaseRequest, so each initializer below calls its utility
	 * again for each request.
	 */
	public static class UserAgent implements Serializable {
		public String device_type = "3";
		public String app_ver = CommonUtil.getVersionName();
		public String phone_ver = PhoneMsgUtil.getPhoneVertion();
		public String phone_model = PhoneMsgUtil.getPhoneModel();
		public String phone_screen = PhoneMsgUtil.obtainResolution(MuniuApplication.getInstance());
		public String baidu_channel_id = PushMessageReceiver.channelID;
		public String baidu_user_id = PushMessageReceiver.userID;
		public Double std_lat;
		public Double std_lng;
		public Long ll_time;
	}

	public static class BaseResponse implements Serializable {
		public int id; // 消息ID
		public int code;
		public String msg;
	}
}
