/*
 * Builds a paged query for order-market listings at the getmylist endpoint. The two constructors
 * set the same response type and path and differ only in whether a WhereInfo filter is attached.
 * The reply's Data returns a PageInfo plus one page of OrderMarketInfo.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.PageInfo;
import com.cyrivel.muniu.entity.WhereInfo;

import java.util.List;

public class ProCompanyOrderMarketList extends BaseProtocol {
    /**
     * With this form the request's where field stays null, so no filter object is supplied.
     */
    public ProCompanyOrderMarketList(int page, int limit) {
        req.params = new ProCompanyOrderMarketListReq(page, limit);
        respType = ProCompanyOrderMarketListResp.class;
        path = "https://api.freight-app.example/Order/OrderMarketForLogistics/getmylist";
    }

    /**
     * page and limit are stored as given; neither constructor checks for zero or negative values.
     */
    public ProCompanyOrderMarketList(int page, int limit, WhereInfo where) {
        req.params = new ProCompanyOrderMarketListReq(page, limit, where);
        respType = ProCompanyOrderMarketListResp.class;
        path = "https://api.freight-app.example/Order/OrderMarketForLogistics/getmylist";
    }

    private class ProCompanyOrderMarketListReq {
        public int page,
                limit;
        public WhereInfo where;

        public ProCompanyOrderMarketListReq(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }

        public ProCompanyOrderMarketListReq(int page, int limit, WhereInfo where) {
            this.page = page;
            this.limit = limit;
            this.where = where;
        }
    }

    public class ProCompanyOrderMarketListResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public PageInfo page;
        public List<OrderMarketInfo> list;
    }
}
