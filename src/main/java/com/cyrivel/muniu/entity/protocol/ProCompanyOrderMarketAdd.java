/*
 * Builds the call that publishes a new order-market listing. The constructor forwards fifteen
 * arguments, in the same order, into a Serializable request object, sets the response type and
 * points at the createdata endpoint. The reply's Data returns the listing's om_sid.
 */
package com.cyrivel.muniu.entity.protocol;

import java.io.Serializable;

public class ProCompanyOrderMarketAdd extends BaseProtocol {
    /**
     * Thirteen of the fifteen parameters are Strings, and only shipper_uid and consignee_uid are
     * ints. Passing two of the strings in swapped positions still compiles and sends the wrong
     * values. Check every call site against this order before changing it.
     */
    public ProCompanyOrderMarketAdd(String om_commainline_id,
                                    String start_id,
                                    String desti_id,
                                    String om_start_time,
                                    String om_trucktype_code,
                                    String om_trucklong_code,
                                    String om_time_limit,
                                    String om_effective_time,
                                    String om_bid,
                                    String om_memo,
                                    int shipper_uid,
                                    int consignee_uid,
                                    String om_need_receipt,
                                    String om_departure_no,
                                    String om_gas_card_share_rate) {
        // The argument list must match the request constructor's order exactly. Each value is
        // handed on unchanged, with no validation, trimming or defaulting of null strings.
        req.params = new ProCompanyOrderMarketAddReq(om_commainline_id,
                start_id, desti_id, om_start_time, om_trucktype_code, om_trucklong_code,
                om_time_limit, om_effective_time, om_bid, om_memo, shipper_uid,
                consignee_uid, om_need_receipt, om_departure_no, om_gas_card_share_rate);
        respType = ProCompanyOrderMarketAddResp.class;
        path = "https://api.freight-app.example/Order/OrderMarketForLogistics/createdata";
    }

    /**
     * Unlike most request classes in this package, it is public and Serializable. As a non-static
     * inner class, each instance still keeps a reference to the enclosing
     * ProCompanyOrderMarketAdd.
     */
    public class ProCompanyOrderMarketAddReq implements Serializable {
        public String om_commainline_id,
                start_id,
                desti_id,
                om_start_time,
                om_trucktype_code,
                om_trucklong_code,
                om_time_limit,
                om_effective_time,
                om_bid,
                om_memo;
        /**
         * These are primitive ints, so they can never be null; a caller with no id must still pass
         * some int value.
         */
        public int shipper_uid,
                consignee_uid;
        public String om_need_receipt, om_departure_no, om_gas_card_share_rate;

        public ProCompanyOrderMarketAddReq(String om_commainline_id,
                                           String start_id,
                                           String desti_id,
                                           String om_start_time,
                                           String om_trucktype_code,
                                           String om_trucklong_code,
                                           String om_time_limit,
                                           String om_effective_time,
                                           String om_bid,
                                           String om_memo,
                                           int shipper_uid,
                                           int consignee_uid,
                                           String om_need_receipt,
                                           String om_departure_no,
                                           String om_gas_card_share_rate) {
            // Each field is assigned from the parameter of the same name. A missed assignment
            // would leave that field null or 0 without any error.
            this.om_commainline_id = om_commainline_id;
            this.start_id = start_id;
            this.desti_id = desti_id;
            this.om_start_time = om_start_time;
            this.om_trucktype_code = om_trucktype_code;
            this.om_trucklong_code = om_trucklong_code;
            this.om_time_limit = om_time_limit;
            this.om_effective_time = om_effective_time;
            this.om_bid = om_bid;
            this.om_memo = om_memo;
            this.shipper_uid = shipper_uid;
            this.consignee_uid = consignee_uid;
            this.om_need_receipt = om_need_receipt;
            this.om_departure_no = om_departure_no;
            this.om_gas_card_share_rate = om_gas_card_share_rate;

        }
    }

    public class ProCompanyOrderMarketAddResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public String om_sid;
    }
}
