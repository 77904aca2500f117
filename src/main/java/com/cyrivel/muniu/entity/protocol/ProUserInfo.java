/*
 * Requests user info with no parameters. The reply's data reuses ProDriverRegister.Data.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 获取用户信息
 */
public class ProUserInfo extends BaseProtocol {

    public ProUserInfo() {
        respType = ProUserInfoResp.class;
        path = "https://rest.muniu56.com/user/user/getinfo";
    }

    /**
     * This class is static, unlike the other response classes here, so it needs no enclosing
     * ProUserInfo instance.
     */
    public static class ProUserInfoResp extends BaseResponse {
        public ProDriverRegister.Data data;
    }
}
