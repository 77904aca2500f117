package com.cyrivel.muniu.entity.protocol;

/**
 * Builds an order audit request from an order id and a second id, with a response that holds a
 * status.
 */
public class ProOrder2 extends BaseProtocol {
    public ProOrder2(String oSid, int pSid) {
        req.params = new ProOrder2Req(oSid, pSid);
        respType = ProOrder2Resp.class;
        path = "https://rest.example/Order/Order/auditbysid";
    }

    private class ProOrder2Req {
        public String o_sid;
        /**
         * o_sid is a String while p_sid is an int, in the same way as ProGasCard2.
         */
        public int p_sid;

        public ProOrder2Req(String o_sid, int p_sid) {
            this.o_sid = o_sid;
            this.p_sid = p_sid;
        }
    }

    public class ProOrder2Resp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
