/*
 * Changes the password by sending the old and the new one. The constructor stores them in that
 * order as old_password and new_password, and the reply's status gives the result.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 修改密码
 */
public class ProUserModifyPassword extends BaseProtocol {
    private class ProUserModifyPasswordReq {
        public String old_password;
        public String new_password;

        public ProUserModifyPasswordReq(String oldPwd, String newPwd) {
            old_password = oldPwd;
            new_password = newPwd;
        }
    }

    public class ProUserModifyPasswordResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }

    public ProUserModifyPassword(String oldPwd, String newPwd) {
        req.params = new ProUserModifyPasswordReq(oldPwd, newPwd);
        respType = ProUserModifyPasswordResp.class;
        path = "https://rest.muniu56.com/user/user/modifypasswordbypassword";
    }
}
