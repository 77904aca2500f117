/*
 * Marks one bank card as the default, using its bc_sid. The reply returns a count under
 * data.count.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProBankDefault extends BaseProtocol {

	public ProBankDefault(String bc_sid) {
		req.params = new ProBankDefaultReq(bc_sid);
		respType = ProBankDefaultResp.class;
		path = "https://rest.muniu56.com/User/BankCard/setdefault";
	}

	public class ProBankDefaultResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		/**
		 * Parsed as int; it is 0 when the field is absent.
		 */
		public int count;
	}

	@SuppressWarnings("unused")
	private class ProBankDefaultReq {
		public String bc_sid;

		public ProBankDefaultReq(String bc_sid) {
			this.bc_sid = bc_sid;
		}
	}
}
