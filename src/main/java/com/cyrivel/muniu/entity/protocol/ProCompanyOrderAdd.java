/*
 * Describes the call that creates an order from a market listing. The constructor packs the two
 * sids and an OrderMarketInfo2 into the request and points at createforlogisticsfrommarket. The
 * reply's Data holds an om_sid.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.OrderMarketInfo2;

public class ProCompanyOrderAdd extends BaseProtocol {

    public ProCompanyOrderAdd(String tm_sid, String om_sid, OrderMarketInfo2 order_info) {
        req.params = new ProCompanyOrderAddReq(tm_sid, om_sid, order_info);
        respType = ProCompanyOrderAddResp.class;
        path = "https://api.freight-app.example/Order/OrderForLogistics/createforlogisticsfrommarket";
    }

    private class ProCompanyOrderAddReq {
        public String tm_sid, om_sid;
        /**
         * Holds the caller's OrderMarketInfo2 reference rather than a copy, so later changes the
         * caller makes to that object show through this field.
         */
        public OrderMarketInfo2 order_info;

        public ProCompanyOrderAddReq(String tm_sid, String om_sid, OrderMarketInfo2 order_info) {
            this.tm_sid = tm_sid;
            this.om_sid = om_sid;
            this.order_info = order_info;
        }
    }

    public class ProCompanyOrderAddResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public String om_sid;
    }
}
