/*
 * Fetches the quick memo texts for one numeric type, sent as params.type. The reply lists MemoInfo
 * entries under data.contents.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.MemoInfo;

import java.util.List;

public class ProAllMemos extends BaseProtocol {

	public ProAllMemos(int type) {
		req.params = new ProAllMemosReq(type);
		respType = ProAllMemosResp.class;
		path = "https://rest.muniu56.com/Initial/OftenComment/getallbytype";
	}

	@SuppressWarnings("unused")
	private class ProAllMemosReq {
		/**
		 * The field name is the JSON key sent to the server.
		 */
		public int type;

		public ProAllMemosReq(int type) {
			this.type = type;
		}
	}

	public class ProAllMemosResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<MemoInfo> contents; // 快捷备忘录
	}
}
