/*
 * Builds the call that removes one order-market listing by its om_sid through the removebysid
 * endpoint. The reply's Data carries only an integer status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyOrderMarketDelete extends BaseProtocol {
    /**
     * The sid is passed through unchecked, so a null or empty value reaches the request as it is.
     */
    public ProCompanyOrderMarketDelete(String om_sid) {
        req.params = new ProCompanyOrderMarketDeleteReq(om_sid);
        respType = ProCompanyOrderMarketDeleteResp.class;
        path = "https://api.freight-app.example/Order/OrderMarketForLogistics/removebysid";
    }

    private class ProCompanyOrderMarketDeleteReq {
        public String om_sid;

        public ProCompanyOrderMarketDeleteReq(String om_sid) {
            this.om_sid = om_sid;
        }
    }

    public class ProCompanyOrderMarketDeleteResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
