/*
 * Requests the details of one order by id; data is an OrderDetailInfo itself, with no wrapper.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.OrderDetailInfo;

public class ProOrderDetail extends BaseProtocol {
    public ProOrderDetail(String oSid) {
        req.params = new ProOrderDetailReq(oSid);
        respType = ProOrderDetailResp.class;
        path = "https://rest.example/Order/Order/getinfobysid";
    }

    private class ProOrderDetailReq {
        public String o_sid;

        public ProOrderDetailReq(String o_sid) {
            this.o_sid = o_sid;
        }
    }

    public class ProOrderDetailResp extends BaseResponse {
        public OrderDetailInfo data;
    }
}
