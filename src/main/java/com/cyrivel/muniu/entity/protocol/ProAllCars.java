/*
 * Fetches the vehicle catalogue without params; the reply gives lengths and models as two separate
 * lists.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CarLenInfo;
import com.cyrivel.muniu.entity.CarModelInfo;

import java.util.List;

public class ProAllCars extends BaseProtocol {

	public ProAllCars() {

		// req.params stays null, and Gson omits it from the request JSON.
		respType = ProAllCarsResp.class;
		path = "https://rest.muniu56.com/Initial/truck/getall";
	}

	public class ProAllCarsResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<CarLenInfo> length_list; // 车长
		public List<CarModelInfo> type_list; // 车型
	}
}
