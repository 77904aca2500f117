/*
 * Creates a saved company address from four numeric region codes and a name. The reply returns the
 * new entry's coa_sid.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyAddressAdd extends BaseProtocol {

	/**
	 * The four int codes share one type, so swapping the province, city, district or street
	 * arguments still compiles but sends wrong keys. Their order here must match the Req
	 * constructor.
	 */
	public ProCompanyAddressAdd(int coa_prov_code, int coa_city_code,
			int coa_district_code, int coa_street_code, String coa_name) {
		req.params = new ProCompanyAddressAddReq(coa_prov_code, coa_city_code,
				coa_district_code, coa_street_code, coa_name);
		respType = ProCompanyAddressAddResp.class;
		path = "https://rest.muniu56.com/Logistics/ComOftenAddress/createaddress";

	}

	public class ProCompanyAddressAddResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		/**
		 * Identifier of the created address; it is the same kind of value ProCompanyAddressDelete
		 * takes.
		 */
		public String coa_sid;
	}

	@SuppressWarnings("unused")
	private class ProCompanyAddressAddReq {
		public int coa_prov_code;
		public int coa_city_code;
		public int coa_district_code;
		public int coa_street_code;
		public String coa_name;

		/**
		 * Each argument is copied into a field of the same name, which Gson writes as that JSON
		 * key.
		 */
		public ProCompanyAddressAddReq(int coa_prov_code, int coa_city_code,
				int coa_district_code, int coa_street_code, String coa_name) {
			this.coa_prov_code = coa_prov_code;
			this.coa_city_code = coa_city_code;
			this.coa_district_code = coa_district_code;
			this.coa_street_code = coa_street_code;
			this.coa_name = coa_name;
		}
	}
}
