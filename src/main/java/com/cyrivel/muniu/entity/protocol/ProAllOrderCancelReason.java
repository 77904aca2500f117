/*
 * Fetches the order cancellation reasons without params. They come back as OrderCancelResonInfo
 * entries under data.cancel_reason.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.OrderCancelResonInfo;

import java.util.List;

public class ProAllOrderCancelReason extends BaseProtocol {

	public ProAllOrderCancelReason() {
		respType = ProAllOrderCancelReasonResp.class;
		path = "https://rest.muniu56.com/Initial/Order/getcancelreasonfromlc";
	}

	public class ProAllOrderCancelReasonResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<OrderCancelResonInfo> cancel_reason; // 订单取消原因
	}
}
