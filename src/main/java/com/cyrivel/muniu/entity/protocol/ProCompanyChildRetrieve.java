/*
 * Sends lc_sid, an amount, a pay password and a memo to the recycle-transfer endpoint. The reply
 * returns an integer status under data.status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyChildRetrieve extends BaseProtocol {

	public ProCompanyChildRetrieve(int lc_sid, float mnbo_amount,
			String pay_password, String memo) {
		// Argument order matches the Req constructor; lc_sid is an int and the amount is a float,
		// so each goes out as a JSON number.
		req.params = new ProCompanyChildRetrieveReq(lc_sid, mnbo_amount,
				pay_password, memo);
		respType = ProCompanyChildRetrieveResp.class;
		path = "https://rest.muniu56.com/Muniubao/MuniubaoOrder/recycletransfertolcsid";
	}

	public class ProCompanyChildRetrieveResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public int status;
	}

	@SuppressWarnings("unused")
	private class ProCompanyChildRetrieveReq {
		public int lc_sid;
		/**
		 * A float amount, written by Gson as a JSON number.
		 */
		public float mnbo_amount;
		/**
		 * Goes into the request body like every other param, so BaseRequest.toString includes it
		 * in its output.
		 */
		public String pay_password;
		public String memo;

		public ProCompanyChildRetrieveReq(int lc_sid, float mnbo_amount,
				String pay_password, String memo) {
			this.lc_sid = lc_sid;
			this.mnbo_amount = mnbo_amount;
			this.pay_password = pay_password;
			this.memo = memo;
		}
	}
}
