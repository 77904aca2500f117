/*
 * Fetches the order market entries that match a WhereInfo filter. The filter is nested under
 * params.where, and the results come back as OrderMarketInfo entries under data.list.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.WhereInfo;

import java.util.List;

public class ProCompanyAvailableOrderMarketList extends BaseProtocol {

	public ProCompanyAvailableOrderMarketList(WhereInfo where) {
		// The WhereInfo is passed through as given, so its own fields set the JSON inside where. A
		// null filter leaves the where key out.
		req.params = new ProCompanyAvailableOrderMarketListReq(where);
		respType = ProCompanyAvailableOrderMarketListResp.class;
		path = "https://rest.muniu56.com/Order/OrderMarketForLogistics/getonlinebywhere";
	}

	public class ProCompanyAvailableOrderMarketListResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<OrderMarketInfo> list;
	}

	@SuppressWarnings("unused")
	private class ProCompanyAvailableOrderMarketListReq {
		/**
		 * Gson writes this object under the key where.
		 */
		public WhereInfo where;

		public ProCompanyAvailableOrderMarketListReq(WhereInfo where) {
			this.where = where;
		}
	}

}
