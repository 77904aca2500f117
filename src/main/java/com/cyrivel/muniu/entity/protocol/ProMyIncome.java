/*
 * Requests the driver's account summary, which holds a status and three balances: total, available
 * and frozen.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProMyIncome extends BaseProtocol {
    public ProMyIncome() {
        req.params = new ProMyIncomeReq();
        respType = ProMyIncomeResp.class;
        path = "https://rest.example/Muniubao/MuniubaoForDriver/getinfo";
    }

    /**
     * The body is empty, but it is still set as req.params, so params is not left unset.
     */
    private class ProMyIncomeReq {

    }

    public class ProMyIncomeResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public AccountInfo account_info;
    }

    public class AccountInfo {
        public int mnb_status;
        /**
         * The balances are floats, so amounts with many decimal places may not be held exactly.
         */
        public float mnbb_amount;
        public float mnbb_available_amount;
        public float mnbb_frozen_amount;
    }
}
