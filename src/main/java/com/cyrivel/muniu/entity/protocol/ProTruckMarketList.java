/*
 * Pages through truck offers. The constructor puts the page number and size into the request body,
 * and the reply pairs one page of TruckMarketInfo with a PageInfo.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.PageInfo;
import com.cyrivel.muniu.entity.TruckMarketInfo;

import java.util.List;

public class ProTruckMarketList extends BaseProtocol {
    public class Data {
        public List<TruckMarketInfo> list;
        public PageInfo page;
    }

    public class ProTruckMarketListResp extends BaseResponse {
        public Data data;
    }

    private class ProTruckMarketListReq {
        public int page;
        public int limit;

        /**
         * The size argument ps is stored as limit, which is the field name the request carries.
         */
        public ProTruckMarketListReq(int page, int ps) {
            this.page = page;
            this.limit = ps;
        }
    }

    public ProTruckMarketList(int page, int ps) {
        req.params = new ProTruckMarketListReq(page, ps);
        respType = ProTruckMarketListResp.class;
        path = "https://rest.muniu56.com/Truck/TruckMarket/getlist";
    }
}
