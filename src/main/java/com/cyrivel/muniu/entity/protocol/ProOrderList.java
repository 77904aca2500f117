/*
 * Builds a paged request for the user's orders with an optional filter. The five-argument
 * constructor wraps status and a time range in a WhereInfo. The two-argument one passes nulls for
 * all three, so every request carries a where object.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.OrderInfo;
import com.cyrivel.muniu.entity.PageInfo;
import com.cyrivel.muniu.entity.WhereInfo;

import java.util.List;

public class ProOrderList extends BaseProtocol {

    /**
     * time_begin and time_end are boxed so that they can be null.
     */
    public ProOrderList(String o_status_code, Integer time_begin, Integer time_end, int page, int limit) {
        req.params = new ProOrderListReq(o_status_code, time_begin, time_end, page, limit);
        respType = ProOrderListResp.class;
        path = "https://rest.example/Order/Order/getlistforme";
    }

    public ProOrderList(int page, int limit) {
        // Even with no filter, where is a WhereInfo holding nulls rather than null itself, so it
        // is not left unset.
        req.params = new ProOrderListReq(null, null, null, page, limit);
        respType = ProOrderListResp.class;
        path = "https://rest.example/Order/Order/getlistforme";
    }

    private class ProOrderListReq {
        public WhereInfo where;
        public int page;
        public int limit;

        public ProOrderListReq(WhereInfo where, int page, int limit) {
            this.where = where;
            this.page = page;
            this.limit = limit;
        }

        public ProOrderListReq(String o_status_code, Integer time_begin, Integer time_end, int page, int limit) {
            // Status and times go into WhereInfo as given; a null Integer stays null because it is
            // never unboxed here.
            this.where = new WhereInfo(o_status_code, time_begin, time_end);
            this.page = page;
            this.limit = limit;
        }
    }

    public class ProOrderListResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public List<OrderInfo> list;
        public PageInfo page;
    }
}
