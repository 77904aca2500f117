/*
 * Fetches one truck offer by tm_sid and reads the reply into a TruckMarketInfo. The delete request
 * sends tm_sid as a String, but this one sends it as an int.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.TruckMarketInfo;

/**
 * 车源信息详情
 */
public class ProTruckMarketDetail extends BaseProtocol {
    private class ProTruckMarketDetailReq {
        public int tm_sid;//车源sid

        public ProTruckMarketDetailReq(int tm_sid) {
            this.tm_sid = tm_sid;
        }
    }

    public class ProTruckMarketDetailResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public TruckMarketInfo truck_market;
    }

    public ProTruckMarketDetail(int tm_sid) {
        req.params = new ProTruckMarketDetailReq(tm_sid);
        respType = ProTruckMarketDetailResp.class;
        path = "https://rest.muniu56.com/Truck/TruckMarket/getinfobysid";
    }
}
