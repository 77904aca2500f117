/*
 * Fetches the child list for the account. Results come back as ChildrenList entries under
 * data.list.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.ChildrenList;

import java.util.ArrayList;

public class ProCompanyChildList extends BaseProtocol {

	public ProCompanyChildList() {
		// Unlike protocols that leave params null, this sets an empty object, so the JSON carries
		// params as {} rather than leaving it out.
		req.params = new ProCompanyChildListReq();
		respType = ProCompanyChildListResp.class;
		path = "https://rest.muniu56.com/Muniubao/Muniubao/getchildrenlist";
	}

	public class ProCompanyChildListResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public ArrayList<ChildrenList> list;
	}

	/**
	 * Has no fields, so it serializes to an empty JSON object.
	 */
	@SuppressWarnings("unused")
	private class ProCompanyChildListReq {
	}
}
