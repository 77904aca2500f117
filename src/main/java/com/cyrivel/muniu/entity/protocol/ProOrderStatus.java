/*
 * Sends an order action whose endpoint is set by the caller; the request carries only the order
 * id, and Data.isSuccess reads the status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProOrderStatus extends BaseProtocol {
    public ProOrderStatus(String oSid, String actionPath) {
        req.params = new ProOrderStatusReq(oSid);
        respType = ProOrderStatusResp.class;
        // actionPath is appended right after the host, so it must start with "/"; without it the
        // path runs into the host name.
        path = "https://rest.example" + actionPath;
    }

    private class ProOrderStatusReq {
        public String o_sid;

        public ProOrderStatusReq(String o_sid) {
            this.o_sid = o_sid;
        }
    }

    public class ProOrderStatusResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;

        /**
         * Only a status of 1 counts as success; 0 or any other value gives false.
         */
        public boolean isSuccess() {
            return status == 1;
        }
    }
}
