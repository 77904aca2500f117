/*
 * Builds the call that creates an order through the createForLogistics endpoint from nineteen
 * caller-supplied values. These include a list of GcSids entries and two string lists, oc_name and
 * oc_phone. The constructor forwards every argument, in order, into a Serializable request object.
 * The reply's Data returns the new order's o_sid.
 */
package com.cyrivel.muniu.entity.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class ProCompanyOrderSpecify extends BaseProtocol {

    /**
     * Most parameters are Strings, and memo and o_memo sit side by side, so a reordering mistake
     * compiles silently. Keep call sites aligned with this exact order.
     */
    public ProCompanyOrderSpecify(String u_sid, String t_sid, String o_back_plate,
                                  ArrayList<GcSids> gc_sids, String bc_sid, String o_main_line_id,
                                  String oc_start_id, String oc_desti_id, String o_loading_time,
                                  String o_time_limit, String o_final_bid, String memo,
                                  String o_memo, int shipper_uid, int consignee_uid,
                                  String oc_need_receipt, ArrayList<String> oc_name, ArrayList<String> oc_phone,
                                  String o_gas_card_share_rate) {
        // Each argument is handed on unchanged and unvalidated, so a null list stays null in the
        // request.
        req.params = new ProCompanyOrderSpecifyAddReq(u_sid, t_sid, o_back_plate, gc_sids, bc_sid, o_main_line_id,
                oc_start_id, oc_desti_id, o_loading_time, o_time_limit,
                o_final_bid, memo, o_memo, shipper_uid,
                consignee_uid, oc_need_receipt, oc_name,
                oc_phone, o_gas_card_share_rate);
        respType = ProCompanyOrderSpecifyResp.class;
        path = "https://api.freight-app.example/Order/Order/createForLogistics";
    }

    private class ProCompanyOrderSpecifyAddReq implements Serializable {
        public String u_sid, t_sid, o_back_plate;
        public ArrayList<GcSids> gc_sids;
        public String bc_sid, o_main_line_id, oc_start_id,
                oc_desti_id, o_loading_time, o_time_limit,
                o_final_bid, memo, o_memo;
        /**
         * These are primitive ints, so they cannot be null; they are the only fields that are
         * neither Strings nor lists.
         */
        public int shipper_uid,
                consignee_uid;
        public String oc_need_receipt;
        /**
         * The three lists are kept by reference, not copied. A caller that mutates gc_sids,
         * oc_name or oc_phone after construction changes what this request holds.
         */
        public ArrayList<String> oc_name;
        public ArrayList<String> oc_phone;
        public String o_gas_card_share_rate;

        public ProCompanyOrderSpecifyAddReq(String u_sid, String t_sid, String o_back_plate,
                                            ArrayList<GcSids> gc_sids, String bc_sid, String o_main_line_id,
                                            String oc_start_id, String oc_desti_id, String o_loading_time,
                                            String o_time_limit, String o_final_bid, String memo,
                                            String o_memo, int shipper_uid, int consignee_uid,
                                            String oc_need_receipt, ArrayList<String> oc_name, ArrayList<String> oc_phone,
                                            String o_gas_card_share_rate) {
            this.u_sid = u_sid;
            this.t_sid = t_sid;
            this.o_back_plate = o_back_plate;
            this.gc_sids = gc_sids;
            this.bc_sid = bc_sid;
            this.o_main_line_id = o_main_line_id;
            this.oc_start_id = oc_start_id;
            this.oc_desti_id = oc_desti_id;
            this.o_loading_time = o_loading_time;
            this.o_time_limit = o_time_limit;
            this.o_final_bid = o_final_bid;
            this.memo = memo;
            this.o_memo = o_memo;
            this.shipper_uid = shipper_uid;
            this.consignee_uid = consignee_uid;
            this.oc_need_receipt = oc_need_receipt;
            this.oc_name = oc_name;
            this.oc_phone = oc_phone;
            this.o_gas_card_share_rate = o_gas_card_share_rate;
        }
    }

    public class ProCompanyOrderSpecifyResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public String o_sid;
    }

    /**
     * This class is static, unlike the other nested classes here. Callers can therefore build
     * GcSids entries for the constructor's list without an instance of ProCompanyOrderSpecify.
     * Each entry wraps one id string.
     */
    public static class GcSids {
        String id;

        public GcSids(String id) {
            this.id = id;
        }
    }
}
