/*
 * Builds a gas card audit request from a card id, a card number and a second id, with a response
 * that holds a status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProGasCard2 extends BaseProtocol {
    public ProGasCard2(String gcSid, String gcCardNo, int pSid) {
        req.params = new ProGasCard2Req(gcSid, gcCardNo, pSid);
        respType = ProGasCard2Resp.class;
        path = "https://rest.example/Truck/GasCard/auditbysid";
    }

    private class ProGasCard2Req {
        public String gc_sid;
        public String gc_card_no;
        /**
         * p_sid is an int while gc_sid stays a String, so the two ids go out with different types.
         */
        public int p_sid;

        public ProGasCard2Req(String gc_sid, String gc_card_no, int p_sid) {
            this.gc_sid = gc_sid;
            this.gc_card_no = gc_card_no;
            this.p_sid = p_sid;
        }
    }

    public class ProGasCard2Resp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
