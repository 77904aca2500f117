/*
 * Builds the request for a driver to create an order from three ids. Those ids are om_sid, t_sid
 * and bc_sid; the response returns a count.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProOrderAdd extends BaseProtocol {

    public ProOrderAdd(String omSid, String tSid, String bcSid) {
        req.params = new ProOrderAddReq(omSid, tSid, bcSid);
        respType = ProOrderAddResp.class;
        path = "https://rest.example/Order/Order/createfordriver";
    }

    /**
     * All three ids are Strings here, while ProTruckBind takes its truck id as an int.
     */
    private class ProOrderAddReq {
        public String om_sid;
        public String t_sid;
        public String bc_sid;

        public ProOrderAddReq(String om_sid, String t_sid, String bc_sid) {
            this.om_sid = om_sid;
            this.t_sid = t_sid;
            this.bc_sid = bc_sid;
        }
    }

    public class ProOrderAddResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;
    }
}
