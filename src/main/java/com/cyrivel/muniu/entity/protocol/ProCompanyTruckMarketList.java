/*
 * Builds a paged, filtered query for truck-market listings at TruckMarketForLogistics/getlist. The
 * two constructors set the same response type and path. One takes a ready-made WhereInfo and the
 * other builds it from a start and a destination code. The reply's Data returns a PageInfo and one
 * page of TruckMarketInfo.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.PageInfo;
import com.cyrivel.muniu.entity.TruckMarketInfo;
import com.cyrivel.muniu.entity.WhereInfo;

import java.io.Serializable;
import java.util.List;

public class ProCompanyTruckMarketList extends BaseProtocol {
    /**
     * The argument order differs between the two constructors: here the filter comes first, while
     * the other takes its two codes before page and limit.
     */
    public ProCompanyTruckMarketList(WhereInfo where, int page, int limit) {
        req.params = new ProCompanyTruckMarketListReq(where, page, limit);
        respType = ProCompanyTruckMarketListResp.class;
        path = "https://api.freight-app.example/Truck/TruckMarketForLogistics/getlist";
    }

    /**
     * A convenience form that builds the WhereInfo from a start and a destination code.
     */
    public ProCompanyTruckMarketList(String start_code, String desti_code, int page, int limit) {
        req.params = new ProCompanyTruckMarketListReq(start_code, desti_code, page, limit);
        respType = ProCompanyTruckMarketListResp.class;
        path = "https://api.freight-app.example/Truck/TruckMarketForLogistics/getlist";
    }

    private class ProCompanyTruckMarketListReq {
        public WhereInfo where;
        public int page,
                limit;

        public ProCompanyTruckMarketListReq(WhereInfo where, int page, int limit) {
            this.where = where;
            this.page = page;
            this.limit = limit;
        }

        public ProCompanyTruckMarketListReq(String start_code, String desti_code, int page, int limit) {
            // A new WhereInfo is always created here, so this form never sends a null filter. The
            // other constructor passes its where argument on as given, including null.
            this.where = new WhereInfo(start_code, desti_code);
            this.page = page;
            this.limit = limit;
        }
    }

    public class ProCompanyTruckMarketListResp extends BaseResponse {
        public Data data;
    }

    public class Data implements Serializable {
        public PageInfo page;
        public List<TruckMarketInfo> list;
    }
}
