/*
 * Builds the wallet payment call to payorderforlc, pairing an mnbp_uuid with the pay password. The
 * reply's Data returns the amount as a float. The uuid has the same name as the one returned by
 * ProCompanySetFirstPay and ProCompanySetFinalPay.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyPay extends BaseProtocol {
    public ProCompanyPay(String mnbp_uuid, String pay_password) {
        req.params = new ProCompanyPayReq(mnbp_uuid, pay_password);
        respType = ProCompanyPayResp.class;
        path = "https://api.freight-app.example/Wallet/WalletPay/payorderforlc";
    }


    private class ProCompanyPayReq {
        public String mnbp_uuid;
        public String pay_password;

        public ProCompanyPayReq(String mnbp_uuid, String pay_password) {
            this.mnbp_uuid = mnbp_uuid;
            this.pay_password = pay_password;
        }
    }

    public class ProCompanyPayResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public float amount;
    }
}
