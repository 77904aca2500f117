/*
 * Builds the request that removes a truck by its t_sid. The constructor wraps the id in the
 * request body, names the response class and sets the call's path.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 删除挂车
 */
public class ProTruckDelete extends BaseProtocol {
    private class ProTruckDeleteReq {
        public String t_sid;

        public ProTruckDeleteReq(String t_sid) {
            this.t_sid = t_sid;
        }
    }

    public class ProTruckDeleteResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;//0：失败 1：成功
    }

    public ProTruckDelete(String t_sid) {
        req.params = new ProTruckDeleteReq(t_sid);
        respType = ProTruckDeleteResp.class;
        path = "https://rest.muniu56.com/Truck/Truck/removebysid";
    }

}
