/*
 * Sends bc_sid, bc_card_code and p_sid to the card audit endpoint and reads back an integer status
 * under data.status.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 银行卡下一步
 */
public class ProBankCard2 extends BaseProtocol {

    public ProBankCard2(String bc_sid, String bc_card_code, int p_sid) {
        // Arguments are stored in the same order in the params object, and each becomes a JSON key
        // of the same name.
        req.params = new ProBankCard2Req(bc_sid, bc_card_code, p_sid);
        respType = ProBankCard2Resp.class;
        path = "https://rest.muniu56.com/User/BankCard/auditbysid";

    }

    public class ProBankCard2Resp extends BaseResponse {
        public Data data;
    }

    public class Data {
        /**
         * Stays 0 if the reply has no status field, because int fields default to 0.
         */
        public int status;
    }

    @SuppressWarnings("unused")
    private class ProBankCard2Req {
        public String bc_sid;
        public String bc_card_code;
        public int p_sid;

        public ProBankCard2Req(String bc_sid, String bc_card_code, int p_sid) {
            this.bc_sid = bc_sid;
            this.bc_card_code = bc_card_code;
            this.p_sid = p_sid;
        }
    }
}
