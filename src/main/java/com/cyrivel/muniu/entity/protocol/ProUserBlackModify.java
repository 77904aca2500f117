/*
 * Updates an existing black list entry. It carries the same reason code and status fields as the
 * add request, but identifies the entry by bl_sid instead of the target user's id. The reply's
 * count reports the outcome.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 修改黑名单用户的信息
 */
public class ProUserBlackModify extends BaseProtocol {
    private class ProUserBlackModifyReq {
        public String bl_sid;//黑名单的bl_sid
        public int bl_reason_code;//理由码
        public int bl_black_status;//黑还是白

        public ProUserBlackModifyReq(String bl_sid, int bl_reason_code, int bl_black_status) {
            this.bl_sid = bl_sid;
            this.bl_reason_code = bl_reason_code;
            this.bl_black_status = bl_black_status;
        }
    }

    public class ProUserBlackModifyResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;//1：成功
    }

    public ProUserBlackModify(String bl_sid, int bl_reason_code, int bl_black_status) {
        req.params = new ProUserBlackModifyReq(bl_sid, bl_reason_code, bl_black_status);
        respType = ProUserBlackModifyResp.class;
        path = "https://rest.muniu56.com/User/BlackList/modifybysid";
    }
}
