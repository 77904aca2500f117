/*
 * Looks up a bank by card number and returns its name, identity, card bin and card length.
 */
package com.cyrivel.muniu.entity.protocol;

import java.io.Serializable;

public class ProMyIncomeNo extends BaseProtocol {

    public ProMyIncomeNo(String cardNo) {
        req.params = new ProMyIncomeNoReq(cardNo);
        respType = ProMyIncomeNoResp.class;
        path = "https://rest.example/Muniubao/MuniubaoForDriver/getbankbycardno";
    }

    /**
     * This request class is static, unlike the others, so it keeps no reference to the enclosing
     * protocol.
     */
    private static class ProMyIncomeNoReq {
        private String card_no;

        public ProMyIncomeNoReq(String cardNo) {
            card_no = cardNo;
        }
    }

    public class ProMyIncomeNoResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public BankInfo bank_info;
    }

    /**
     * BankInfo implements Serializable, so it can be passed along through Java serialization, for
     * example in an Android Bundle.
     */
    public class BankInfo implements Serializable {
        public String bb_bank_name;
        public String bt_identity;
        public String bb_card_bin;
        public int bb_card_length;
    }
}
