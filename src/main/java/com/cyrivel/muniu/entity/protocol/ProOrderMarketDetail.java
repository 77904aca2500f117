/*
 * Requests one market order by id. The response Data groups the order itself, its oil cards and
 * lc_info, and adds its senders and receivers, its carriers and GPS addresses. Three of these
 * parts are lists and the rest are single objects.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.AddressGPSInfo;
import com.cyrivel.muniu.entity.LCInfo;
import com.cyrivel.muniu.entity.OrderCarrierInfo;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.OrderOilCardAllInfo;
import com.cyrivel.muniu.entity.OrderSendorReceivorInfo;

import java.util.List;

public class ProOrderMarketDetail extends BaseProtocol {
    public ProOrderMarketDetail(String oSid) {
        req.params = new ProOrderMarketDetailReq(oSid);
        respType = ProOrderMarketDetailResp.class;
        path = "https://rest.example/Order/OrderMarket/getinfobysid";
    }

    private class ProOrderMarketDetailReq {
        public String o_sid;

        public ProOrderMarketDetailReq(String o_sid) {
            this.o_sid = o_sid;
        }
    }


    public class ProOrderMarketDetailResp extends BaseResponse {
        public Data data;
    }

    /**
     * Each field is a separate part of the response; none of them is filled in or checked here, so
     * any of them may be null.
     */
    public class Data {
        public OrderMarketInfo order_market;
        public List<OrderOilCardAllInfo> order_oil_card_all;
        public LCInfo lc_info;
        public List<OrderSendorReceivorInfo> order_sendor_receivor;
        public List<OrderCarrierInfo> order_carrier;
        public AddressGPSInfo address_gps;
    }
}
