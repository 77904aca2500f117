/*
 * Checks whether a phone number already has an account. The constructor stores the phone argument
 * as account in the request body, and the reply's status is read as a flag.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 验证手机号账号是否存在
 */
public class ProUserPhoneValidate extends BaseProtocol {
    private class ProUserPhoneValidateReq {
        public String account;//手机号码

        public ProUserPhoneValidateReq(String account) {
            this.account = account;
        }
    }

    public class ProUserPhoneValidateResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;//0：账号不存在 1：账号存在
    }

    public ProUserPhoneValidate(String phone) {
        req.params = new ProUserPhoneValidateReq(phone);
        respType = ProUserPhoneValidateResp.class;
        path = "https://rest.muniu56.com/User/Verification/checkaccount";
    }
}
