/*
 * Asks the server to send a verification code to a phone. The constructor places the phone and an
 * int type in the request body, and status reports whether the sending worked.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProVerificationCode extends BaseProtocol {
    private class ProVerificationCodeReq {
        public String phone;
        public int type;

        public ProVerificationCodeReq(String phone, int type) {
            this.phone = phone;
            this.type = type;
        }
    }

    public class ProVerificationCodeResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;//0发送不成功 1发送成功
    }

    public ProVerificationCode(String phone, int type) {
        req.params = new ProVerificationCodeReq(phone, type);
        respType = ProVerificationCodeResp.class;
        path = "https://rest.muniu56.com/User/Verification/sentcode";
    }
}
