/*
 * Fetches the caller's company details without params. The reply holds a CompanyInfo and its
 * CertInfo list under data.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.entity.CompanyInfo;

import java.util.List;

public class ProCompanyGetInfo extends BaseProtocol {

	public ProCompanyGetInfo() {

		respType = ProCompanyGetInfoResp.class;
		path = "https://rest.muniu56.com/Logistics/Company/getmyinfo";
	}

	public class ProCompanyGetInfoResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		/**
		 * Stays null if the reply has no company_info.
		 */
		public CompanyInfo company_info;
		public List<CertInfo> certificates;
	}
}
