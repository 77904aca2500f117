/*
 * Builds the request that asks the server to compute fees for an order. The constructor wraps the
 * order fee and the gas-card share rate in a request object, names the response class and sets the
 * calcfee endpoint. The reply's Data carries counter_fee and gas_card_share_fee, both as strings.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyGetRate extends BaseProtocol {
    public ProCompanyGetRate(String order_fee, String gas_card_share_rate) {
        req.params = new ProCompanyGetRateReq(order_fee, gas_card_share_rate);
        respType = ProCompanyGetRateResp.class;
        path = "https://api.freight-app.example/Order/Order/calcfee";
    }

    private class ProCompanyGetRateReq {
        public String order_fee, gas_card_share_rate;

        public ProCompanyGetRateReq(String order_fee, String gas_card_share_rate) {
            this.order_fee = order_fee;
            this.gas_card_share_rate = gas_card_share_rate;

        }
    }

    public class ProCompanyGetRateResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public String counter_fee;
        public String gas_card_share_fee;
    }
}
