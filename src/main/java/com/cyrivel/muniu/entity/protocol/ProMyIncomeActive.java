/*
 * Builds the request that activates the account and sets its password; the response holds a
 * status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProMyIncomeActive extends BaseProtocol {

    public ProMyIncomeActive(String password) {
        req.params = new ProMyIncomeActiveReq(password);
        respType = ProMyIncomeActiveResp.class;
        path = "https://rest.example/Muniubao/MuniubaoForDriver/activeandsetpassword";
    }

    private class ProMyIncomeActiveReq {
        /**
         * This field is private, unlike most request fields here, so it is only reachable by
         * reflection or from inside the enclosing class.
         */
        private String password;

        public ProMyIncomeActiveReq(String password) {
            this.password = password;
        }
    }

    public class ProMyIncomeActiveResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
