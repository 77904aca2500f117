/*
 * Fetches one page of transfer records for a given lc_sid. The reply holds summary details in
 * muniubao_info, the records as ChildrenSelf entries, and paging data in page.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.ChildrenSelf;
import com.cyrivel.muniu.entity.PageInfo;

import java.util.List;

public class ProCompanyChildSfer extends BaseProtocol {

	public ProCompanyChildSfer(int page, int limit, int lc_sid) {
		// For example, (1, 10, 5) becomes params {"where":{"lc_sid":5},"page":1,"limit":10};
		// BaseRequest.LIMIT_DEFAULT is 10 if a caller wants the usual page size.
		req.params = new ProCompanyChildSferReq(page, limit, lc_sid);
		respType = ProCompanyChildSferResp.class;
		path = "https://rest.muniu56.com/Muniubao/MuniubaoOrder/gettransferlistbylcSid";
	}

	public class ProCompanyChildSferResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public MuniubaoInfo muniubao_info;
		public List<ChildrenSelf> list;
		public PageInfo page;
	}

	private class ProCompanyChildSferReq {
		public Where where;
		public int page;
		public int limit;

		public ProCompanyChildSferReq(int page, int limit, int lc_sid) {
			// lc_sid is wrapped in a Where object so that it is nested under where, not placed at
			// the top level beside page and limit.
			this.where = new Where(lc_sid);
			this.page = page;
			this.limit = limit;
		}
	}

	public class Where {
		public int lc_sid;

		public Where(int lc_sid) {
			this.lc_sid = lc_sid;
		}
	}

	/**
	 * Summary returned with the list. Its amounts are Strings except mnb_max_amount, which is an
	 * int.
	 */
	public class MuniubaoInfo {
		// 没有mnb_sid
		public String mnbb_available_amount;
		public String mnb_lc_name;
		public int mnb_max_amount;
		public String mnbb_transfer_amount;
		public int mnb_islimit;
		public int lc_sid;
	}
}
