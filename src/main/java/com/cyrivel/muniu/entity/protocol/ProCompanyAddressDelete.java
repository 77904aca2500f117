/*
 * Deletes the saved company address with the given coa_sid and reads back an integer status under
 * data.status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyAddressDelete extends BaseProtocol {

	public ProCompanyAddressDelete(String coa_sid) {
		req.params = new ProCompanyAddressDeleteReq(coa_sid);
		respType = ProCompanyAddressDeleteResp.class;
		path = "https://rest.muniu56.com/Logistics/ComOftenAddress/removebysid";
	}

	public class ProCompanyAddressDeleteResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		/**
		 * Parsed as int; it is 0 when absent.
		 */
		public int status;
	}

	private class ProCompanyAddressDeleteReq {
		/**
		 * Serialized as params.coa_sid.
		 */
		public String coa_sid;

		public ProCompanyAddressDeleteReq(String coa_sid) {
			this.coa_sid = coa_sid;
		}
	}
}
