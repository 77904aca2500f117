/*
 * Builds a request for a withdrawal code for a given amount; the response carries only a status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProIncomeCode extends BaseProtocol {

    public ProIncomeCode(String amount) {
        req.params = new ProIncomeCodeReq(amount);
        respType = ProIncomeCodeResp.class;
        path = "https://rest.example/Muniubao/MuniubaoForDriver/getwithdrawcode";
    }

    private class ProIncomeCodeReq {
        /**
         * The amount is kept as the text passed in, with no parsing or range check here.
         */
        public String amount;

        public ProIncomeCodeReq(String amount) {
            this.amount = amount;
        }
    }

    public class ProIncomeCodeResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
