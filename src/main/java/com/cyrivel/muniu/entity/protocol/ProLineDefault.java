/*
 * Builds a request that sets one main line as the default, given its int id; the response returns
 * a count.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProLineDefault extends BaseProtocol {
    public ProLineDefault(int mlSid) {
        req.params = new ProLineDefaultReq(mlSid);
        respType = ProLineDefaultResp.class;
        path = "https://rest.example/Logistics/MainLine/setdefaultbysid";
    }

    private class ProLineDefaultReq {
        public int ml_sid;

        public ProLineDefaultReq(int ml_sid) {
            this.ml_sid = ml_sid;
        }
    }

    public class ProLineDefaultResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;
    }
}
