/*
 * Logs a user in with a single key string. The reply's data reuses ProDriverRegister.Data, the
 * same shape that ProUserInfo returns.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProUserLogin extends BaseProtocol {

    private class ProDriverLoginReq {
        public String key;

        public ProDriverLoginReq(String key) {
            this.key = key;
        }
    }

    public class ProDriverLoginResp extends BaseResponse {
        public ProDriverRegister.Data data;
    }

    public ProUserLogin(String key) {
        req.params = new ProDriverLoginReq(key);
        respType = ProDriverLoginResp.class;
        path = "https://rest.muniu56.com/user/user/login";
    }
}
