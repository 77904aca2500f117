/*
 * Sends lc_sid, an amount, a debt flag, a pay password and a memo to the transfer endpoint. The
 * reply returns an integer status under data.status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyChildTransfer extends BaseProtocol {

	/**
	 * Parameter order is lc_sid, amount, debt flag, password, memo. The two ints and the two
	 * Strings can be swapped without a compile error.
	 */
	public ProCompanyChildTransfer(int lc_sid, float mnbo_amount,
                                   int mnbo_is_debt, String pay_password, String memo) {
		req.params = new ProCompanyChildTransferReq(lc_sid, mnbo_amount,
				mnbo_is_debt, pay_password, memo);
		respType = ProCompanyChildTransferResp.class;
		path = "https://rest.muniu56.com/Muniubao/MuniubaoOrder/transferToLcSid";
	}

	public class ProCompanyChildTransferResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		/**
		 * Parsed as int; 0 when absent.
		 */
		public int status;
	}

	@SuppressWarnings("unused")
	private class ProCompanyChildTransferReq {
		public int lc_sid;
		/**
		 * A float amount, written as a JSON number.
		 */
		public float mnbo_amount;
		public int mnbo_is_debt;
		public String pay_password;
		public String memo;

		public ProCompanyChildTransferReq(int lc_sid, float mnbo_amount,
				int mnbo_is_debt, String pay_password, String memo) {
			this.lc_sid = lc_sid;
			this.mnbo_amount = mnbo_amount;
			this.mnbo_is_debt = mnbo_is_debt;
			this.pay_password = pay_password;
			this.memo = memo;
		}
	}
}
