/*
 * Updates a record identified by a long mnbo_uuid with a debt flag and a memo. The reply returns
 * an integer status under data.status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyChildModif extends BaseProtocol {

	public ProCompanyChildModif(long mnbo_uuid, int mnbo_is_debt, String memo) {
		req.params = new ProCompanyChildModifReq(mnbo_uuid, mnbo_is_debt, memo);
		respType = ProCompanyChildModifResp.class;
		path = "https://rest.muniu56.com/Muniubao/MuniubaoOrder/modifymemobyuuid";
	}

	public class ProCompanyChildModifResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		/**
		 * Parsed as int; 0 if absent.
		 */
		public int status;
	}

	@SuppressWarnings("unused")
	private class ProCompanyChildModifReq {
		/**
		 * Declared long, so the identifier is sent as a JSON number, not a string.
		 */
		public long mnbo_uuid;
		public int mnbo_is_debt;
		public String memo;

		public ProCompanyChildModifReq(long mnbo_uuid, int mnbo_is_debt,
				String memo) {
			this.mnbo_uuid = mnbo_uuid;
			this.mnbo_is_debt = mnbo_is_debt;
			this.memo = memo;
		}
	}
}
