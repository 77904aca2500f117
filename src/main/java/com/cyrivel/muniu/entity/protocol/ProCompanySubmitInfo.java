/*
 * Builds the submission call that sends a logistics company name, with a contact's name and phone,
 * to submitinfo. The reply's Data returns an integer status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanySubmitInfo extends BaseProtocol {
    /**
     * All three strings are passed through unchecked, so empty or null values reach the request
     * unchanged.
     */
    public ProCompanySubmitInfo(String logistics_name, String user_name, String user_phone) {
        req.params = new ProCompanySubmitInfoReq(logistics_name, user_name, user_phone);
        respType = ProCompanySubmitInfoResp.class;
        path = "https://api.freight-app.example/Logistics/SignIn/submitinfo";
    }

    private class ProCompanySubmitInfoReq {
        public String logistics_name;
        public String user_name;
        public String user_phone;

        public ProCompanySubmitInfoReq(String logistics_name, String user_name, String user_phone) {
            this.logistics_name = logistics_name;
            this.user_name = user_name;
            this.user_phone = user_phone;
        }
    }

    public class ProCompanySubmitInfoResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
