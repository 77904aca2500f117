/*
 * Fetches every order status without params. They come back as OrderStatusInfo entries under
 * data.order_status.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.OrderStatusInfo;

import java.util.List;

public class ProAllOrderStatus extends BaseProtocol {

	public ProAllOrderStatus() {
		respType = ProAllOrderStatusResp.class;
		path = "https://rest.muniu56.com/Initial/Order/getallstatus";

	}

	public class ProAllOrderStatusResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<OrderStatusInfo> order_status; // 订单状态
	}
}
