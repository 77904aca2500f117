/*
 * Fetches the final payment record for an order by its o_uuid. The reply holds one PayInfo under
 * data.ioc_info.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.PayInfo;

public class ProCompanyGetFinalPay extends BaseProtocol {

	public ProCompanyGetFinalPay(String o_uuid) {
		req.params = new ProCompanyGetFinalPayReq(o_uuid);
		respType = ProCompanyGetFinalPayResp.class;
		path = "https://rest.muniu56.com/Order/InOutCome/getfinalpay";
	}

	public class ProCompanyGetFinalPayResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		/**
		 * Left null when the reply has no ioc_info; unlike ProCompanyGetFirstPay, there is no
		 * getter fallback here.
		 */
		public PayInfo ioc_info;
	}

	@SuppressWarnings("unused")
	private class ProCompanyGetFinalPayReq {
		public String o_uuid;

		public ProCompanyGetFinalPayReq(String o_uuid) {
			this.o_uuid = o_uuid;
		}
	}
}
