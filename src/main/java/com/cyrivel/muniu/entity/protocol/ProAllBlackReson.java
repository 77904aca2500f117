/*
 * Fetches the blacklist reasons for one numeric type, sent as params.type. The reply lists
 * BlackResonInfo entries under data.black_reason.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.BlackResonInfo;

import java.util.List;

public class ProAllBlackReson extends BaseProtocol {

	public ProAllBlackReson(int type) {
		req.params = new ProAllBlackResonReq(type);
		respType = ProAllBlackResonResp.class;
		path = "https://rest.muniu56.com/Initial/BlackReason/gettypebytype";
	}

	@SuppressWarnings("unused")
	private class ProAllBlackResonReq {
		/**
		 * This field's name is the JSON key, so renaming it changes the request.
		 */
		public int type;

		public ProAllBlackResonReq(int type) {
			this.type = type;
		}
	}

	public class ProAllBlackResonResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<BlackResonInfo> black_reason; // 黑名单原因
	}
}
