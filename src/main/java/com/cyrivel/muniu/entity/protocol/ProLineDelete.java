/*
 * Builds a request that removes one main line by its int id; the response returns a count.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProLineDelete extends BaseProtocol {
    public ProLineDelete(int mlSid) {
        req.params = new ProLineDeleteReq(mlSid);
        respType = ProLineDeleteResp.class;
        path = "https://rest.example/Logistics/MainLine/removebysid";
    }

    private class ProLineDeleteReq {
        public int ml_sid;

        public ProLineDeleteReq(int ml_sid) {
            this.ml_sid = ml_sid;
        }
    }

    public class ProLineDeleteResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;
    }
}
