/*
 * Fetches the vehicle status entries without params. They come back as CarStatusInfo entries under
 * data.list.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CarStatusInfo;

import java.util.List;

public class ProCompanyCarStatus extends BaseProtocol {

	public ProCompanyCarStatus() {
		respType = ProCompanyCarStatusResp.class;
		path = "https://rest.muniu56.com/Order/AboutTimeDistance/getlistforme";
	}

	public class ProCompanyCarStatusResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<CarStatusInfo> list;
	}
}
