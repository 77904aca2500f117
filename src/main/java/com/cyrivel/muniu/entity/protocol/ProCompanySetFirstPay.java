/*
 * Builds the call to setfirstpayforlc, sending an ioc_uuid with an amount. The reply returns an
 * mnbp_uuid, amount and name in the same shape as ProCompanySetFinalPay's Data.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanySetFirstPay extends BaseProtocol {
    public ProCompanySetFirstPay(String ioc_uuid, String amount) {
        req.params = new ProCompanySetFirstPayReq(ioc_uuid, amount);
        respType = ProCompanySetFirstPayResp.class;
        path = "https://api.freight-app.example/Wallet/WalletPay/setfirstpayforlc";
    }


    private class ProCompanySetFirstPayReq {
        public String ioc_uuid;
        /**
         * The amount is sent as a String, so its format is whatever the caller produces; it is not
         * parsed or checked here.
         */
        public String amount;

        public ProCompanySetFirstPayReq(String ioc_uuid, String amount) {
            this.ioc_uuid = ioc_uuid;
            this.amount = amount;
        }
    }

    public class ProCompanySetFirstPayResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public String mnbp_uuid;
        public String mnbp_amount;
        public String mnbp_name;
    }

}
