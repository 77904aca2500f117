/*
 * Describes the lookup of one order-market listing by om_sid, and the request carries only that
 * sid. The reply's Data bundles the listing itself, its address GPS info and a list of
 * sender/receiver entries.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.AddressGPSInfo;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.OrderSendorReceivorInfo;

import java.util.List;

public class ProCompanyOrderMarketDetail extends BaseProtocol {
    public ProCompanyOrderMarketDetail(String om_sid) {
        req.params = new ProCompanyOrderMarketDetailReq(om_sid);
        respType = ProCompanyOrderMarketDetailResp.class;
        path = "https://api.freight-app.example/Order/OrderMarketForLogistics/getinfobysid";
    }

    private class ProCompanyOrderMarketDetailReq {
        public String om_sid;

        public ProCompanyOrderMarketDetailReq(String om_sid) {
            this.om_sid = om_sid;
        }
    }

    public class ProCompanyOrderMarketDetailResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        /**
         * These two fields start as fresh empty objects when Data is built through its
         * constructor. order_sendor_receivor has no initializer and starts null, so check it
         * before iterating.
         */
        public OrderMarketInfo order_market = new OrderMarketInfo();
        public AddressGPSInfo address_gps = new AddressGPSInfo();
        public List<OrderSendorReceivorInfo> order_sendor_receivor;
    }
}
