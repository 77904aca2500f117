/*
 * Adds a user to the black list. The constructor places the target user id, a reason code and a
 * black-or-white status into the request body. The reply returns the new entry's bl_sid as a
 * String.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 用户加入黑名单
 */
public class ProUserBlackAdd extends BaseProtocol {
    private class ProUserBlackAddReq {
        public String bl_obj_id;//商户的userid
        public int bl_reason_code;//拉黑的理由
        public int bl_black_status;//黑还是白

        public ProUserBlackAddReq(String bl_obj_id, int bl_reason_code, int bl_black_status) {
            this.bl_obj_id = bl_obj_id;
            this.bl_reason_code = bl_reason_code;
            this.bl_black_status = bl_black_status;
        }
    }

    public class ProUserBlackAddResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        /**
         * Kept as a String, which is the type the delete and modify requests take for bl_sid.
         */
        public String bl_sid;
    }

    public ProUserBlackAdd(String bl_obj_id, int bl_reason_code, int bl_black_status) {
        req.params = new ProUserBlackAddReq(bl_obj_id, bl_reason_code, bl_black_status);
        respType = ProUserBlackAddResp.class;
        path = "https://rest.muniu56.com/User/BlackList/createdata";
    }
}
