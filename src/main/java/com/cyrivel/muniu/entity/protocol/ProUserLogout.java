/*
 * Ends the user's session with no request parameters. The constructor sets only the response class
 * and path, and status reports the result.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 处理用户退出登录
 */
public class ProUserLogout extends BaseProtocol {
    public class ProUserLogoutResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;//1:成功
    }

    public ProUserLogout() {
        respType = ProUserLogoutResp.class;
        path = "https://rest.muniu56.com/user/user/logout";
    }
}
