/*
 * Builds a paged query to the getfinishorderforlogistics endpoint, and the request holds only page
 * and limit. The reply's Data returns a PageInfo with one page of RecordInfo entries.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.PageInfo;
import com.cyrivel.muniu.entity.RecordInfo;

import java.util.List;

public class ProCompanyRecordList extends BaseProtocol {
    /**
     * No filter can be given here; page and limit pass through unchecked.
     */
    public ProCompanyRecordList(int page, int limit) {
        req.params = new ProCompanyRecordListReq(page, limit);
        respType = ProCompanyRecordListResp.class;
        path = "https://api.freight-app.example/Order/Reconciliation/getfinishorderforlogistics";
    }

    private class ProCompanyRecordListReq {
        public int page,
                limit;

        public ProCompanyRecordListReq(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }
    }

    public class ProCompanyRecordListResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public PageInfo page;
        public List<RecordInfo> list;
    }
}
