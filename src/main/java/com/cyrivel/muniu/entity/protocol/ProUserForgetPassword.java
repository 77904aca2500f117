/*
 * Resets a forgotten password. The constructor puts the phone account, the new password and the
 * verification code into the request body, and the reply's status tells success from a wrong code.
 * All three are Strings in that order, so swapping two arguments still compiles.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 忘记密码
 */
public class ProUserForgetPassword extends BaseProtocol {
    private class ProUserForgetPasswordReq {
        public String account;  //手机号码
        public String password; //密码
        public String code;     //验证码

        public ProUserForgetPasswordReq(String account, String password, String code) {
            this.account = account;
            this.password = password;
            this.code = code;
        }
    }

    public class ProUserForgetPasswordResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;  //1成功，-1验证码错误
    }

    public ProUserForgetPassword(String account, String password, String code) {
        req.params = new ProUserForgetPasswordReq(account, password, code);
        respType = ProUserForgetPasswordResp.class;
        path = "https://rest.muniu56.com/user/user/modifypassword";
    }
}
