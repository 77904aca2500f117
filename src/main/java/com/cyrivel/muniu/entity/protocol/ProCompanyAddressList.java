/*
 * Fetches the saved company addresses without params. They come back as AddressInfo entries under
 * data.address_list.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.AddressInfo;

import java.util.List;

public class ProCompanyAddressList extends BaseProtocol {

	public ProCompanyAddressList() {
		respType = ProCompanyAddressListResp.class;
		path = "https://rest.muniu56.com/Logistics/ComOftenAddress/getlist";
	}

	public class ProCompanyAddressListResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<AddressInfo> address_list;
	}

}
