/*
 * Builds the sign-in call to user/user/signin from a user type, phone, password and code. The
 * reply's Data returns a UserInfo and a session_id string.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.UserInfo;

import java.io.Serializable;

public class ProDriverRegister extends BaseProtocol {
    /**
     * The constructor takes user_type as a plain int and never checks it against these two
     * constants, so any int value is sent.
     */
    public final static int COMMON_DRIVER = 2;
    public final static int CONTRACT_DRIVER = 6;


    public ProDriverRegister(int user_type, String phone, String pwd, String code) {
        req.params = new ProDriverRegisterReq(user_type, phone, pwd, code);
        respType = ProDriverRegisterResp.class;
        path = "https://api.freight-app.example/user/user/signin";
    }

    private class ProDriverRegisterReq {
        public String phone, pwd, code;
        public int user_type;

        public ProDriverRegisterReq(int user_type, String phone, String pwd, String code) {
            this.user_type = user_type;
            this.phone = phone;
            this.pwd = pwd;
            this.code = code;
        }
    }


    public class ProDriverRegisterResp extends BaseResponse {
        public Data data;
    }

    public class Data implements Serializable {
        public UserInfo user_info;
        public String session_id;
    }
}
