/*
 * Deletes a black list entry by its bl_sid, the value returned by the add request. The constructor
 * wraps it in the request body, and the reply's count reports the outcome.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 删除黑名单
 */
public class ProUserBlackDelete extends BaseProtocol {
    private class ProUserBlackDeleteReq {
        public String bl_sid;//黑名单的bl_sid

        public ProUserBlackDeleteReq(String bl_sid) {
            this.bl_sid = bl_sid;
        }
    }

    public class ProUserBlackDeleteResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;//1:成功 0:失败
    }

    public ProUserBlackDelete(String bl_sid) {
        req.params = new ProUserBlackDeleteReq(bl_sid);
        respType = ProUserBlackDeleteResp.class;
        path = "https://rest.muniu56.com/User/BlackList/removeBySid";
    }
}
