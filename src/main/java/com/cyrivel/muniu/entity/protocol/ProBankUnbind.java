/*
 * Removes the bank card with the given bc_sid. The reply returns a count under data.count.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProBankUnbind extends BaseProtocol {

	public ProBankUnbind(String bc_sid) {
		req.params = new ProBankUnbindReq(bc_sid);
		respType = ProBankUnbindResp.class;
		path = "https://rest.muniu56.com/User/BankCard/removebysid";
	}

	public class ProBankUnbindResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		/**
		 * Parsed as int; it is 0 when the field is absent.
		 */
		public int count;
	}

	@SuppressWarnings("unused")
	private class ProBankUnbindReq {
		public String bc_sid;

		public ProBankUnbindReq(String bc_sid) {
			this.bc_sid = bc_sid;
		}
	}
}
