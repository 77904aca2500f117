/*
 * Builds a paged request for the driver's finished orders. The response returns record items with
 * paging info.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.PageInfo;
import com.cyrivel.muniu.entity.RecordInfo;

import java.util.List;

public class ProRecordList extends BaseProtocol {

    public ProRecordList(int page, int limit) {
        req.params = new ProRecordListReq(page, limit);
        respType = ProRecordListResp.class;
        path = "https://rest.example/Order/Reconciliation/getfinishorderfordriver";
    }

    private class ProRecordListReq {
        public int page;
        public int limit;
        /**
         * page and limit are stored as given; no range check is done here.
         */
        public ProRecordListReq(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }
    }

    public class ProRecordListResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public List<RecordInfo> list;
        public PageInfo page;
    }
}
