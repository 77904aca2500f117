/*
 * Builds an order cancellation call that sends an order sid and a reason code to the cancelorder
 * endpoint. The reply's Data reports an integer status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyOrderCancel extends BaseProtocol {
    /**
     * Both arguments are stored as given; neither is checked for null or empty here.
     */
    public ProCompanyOrderCancel(String o_sid, String reason_code) {
        req.params = new ProCompanyOrderCancelReq(o_sid, reason_code);
        respType = ProCompanyOrderCancelResp.class;
        path = "https://api.freight-app.example/Order/OrderForLogistics/cancelorder";
    }

    private class ProCompanyOrderCancelReq {
        public String o_sid;
        String reason_code;

        public ProCompanyOrderCancelReq(String o_sid, String reason_code) {
            this.o_sid = o_sid;
            this.reason_code = reason_code;
        }
    }

    public class ProCompanyOrderCancelResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
