/*
 * Builds the call to setfinalpayforlc for one ioc_uuid. The reply's Data returns an mnbp_uuid
 * together with an amount and a name, all as strings. That mnbp_uuid has the same name as the
 * value ProCompanyPay's constructor takes.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanySetFinalPay extends BaseProtocol {
    public ProCompanySetFinalPay(String ioc_uuid) {
        req.params = new ProCompanySetFinalPayReq(ioc_uuid);
        respType = ProCompanySetFinalPayResp.class;
        path = "https://api.freight-app.example/Wallet/WalletPay/setfinalpayforlc";
    }


    private class ProCompanySetFinalPayReq {
        public String ioc_uuid;

        public ProCompanySetFinalPayReq(String ioc_uuid) {
            this.ioc_uuid = ioc_uuid;
        }
    }

    public class ProCompanySetFinalPayResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public String mnbp_uuid;
        public String mnbp_amount;
        public String mnbp_name;
    }
}
