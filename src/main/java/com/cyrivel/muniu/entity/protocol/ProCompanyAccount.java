/*
 * Fetches the company account without params; the reply has an id, an available amount and a name.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyAccount extends BaseProtocol {

	public ProCompanyAccount() {
		respType = ProCompanyAccountResp.class;
		path = "https://rest.muniu56.com/Muniubao/Muniubao/getlcaccount";

	}

	public class ProCompanyAccountResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public String mnb_sid;
		/**
		 * The amount arrives as a String, so callers must parse it before doing arithmetic.
		 */
		public String mnbb_available_amount;
		public String mnb_lc_name;
	}

}
