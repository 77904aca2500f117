/*
 * Builds a withdrawal request from an amount, a bank card id and a code, with a response that
 * holds a status. The code is sent together with the amount, so it has to be obtained before this
 * request is built.
 */
package com.cyrivel.muniu.entity.protocol;

import java.io.Serializable;

public class ProMyIncomeSub extends BaseProtocol {
    public ProMyIncomeSub(String amount, String bcSid, String code) {
        req.params = new ProMyIncomeSubReq(amount, bcSid, code);
        respType = ProMyIncomeSubResp.class;
        path = "https://rest.example/Muniubao/MuniubaoForDriver/withdraw";
    }

    /**
     * All three fields are private; only the constructor sets them, and nothing in this class
     * reads them back.
     */
    private class ProMyIncomeSubReq {
        private String amount;
        private String bc_sid;
        private String code;

        /**
         * The card id arrives as bcSid and is stored under the snake_case name bc_sid.
         */
        public ProMyIncomeSubReq(String amount, String bcSid, String code) {
            this.amount = amount;
            bc_sid = bcSid;
            this.code = code;
        }
    }

    public class ProMyIncomeSubResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }

    public class BankInfo implements Serializable {
        public String bb_bank_name;
        public String bt_identity;
        public String bb_card_bin;
        public int bb_card_length;
    }
}
