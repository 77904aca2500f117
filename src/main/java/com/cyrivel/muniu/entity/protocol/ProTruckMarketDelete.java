/*
 * Removes a truck offer by its tm_sid. The constructor wraps the id in the request body and sets
 * the response class and path, and the reply's status reports the outcome.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 删除车源信息
 */
public class ProTruckMarketDelete extends BaseProtocol {
    private class ProTruckMarketDeleteReq {
        public String tm_sid;//车源sid

        public ProTruckMarketDeleteReq(String tm_sid) {
            this.tm_sid = tm_sid;
        }
    }

    public class ProTruckMarketDeleteResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;//1:成功
    }

    public ProTruckMarketDelete(String tm_sid) {
        req.params = new ProTruckMarketDeleteReq(tm_sid);
        respType = ProTruckMarketDeleteResp.class;
        path = "https://rest.muniu56.com/Truck/TruckMarket/removebysid";
    }
}
