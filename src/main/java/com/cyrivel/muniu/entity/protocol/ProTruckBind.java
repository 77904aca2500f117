/*
 * Builds a request that binds a truck by its int id; the response returns a count.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProTruckBind extends BaseProtocol {

    public ProTruckBind(int tSid) {
        req.params = new ProTruckBindReq(tSid);
        respType = ProTruckBindResp.class;
        path = "https://rest.example/Truck/Truck/bindbytsid";
    }

    private class ProTruckBindReq {
        public int t_sid;

        public ProTruckBindReq(int t_sid) {
            this.t_sid = t_sid;
        }
    }

    public class ProTruckBindResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;
    }
}
