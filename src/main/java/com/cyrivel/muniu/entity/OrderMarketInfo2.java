/*
 * Plain order payload whose fields are set through the single constructor; o_order_no and
 * o_back_plate are not among its arguments and stay null until assigned directly.
 */
package com.cyrivel.muniu.entity;

/**
 * 订单信息
 */
public class OrderMarketInfo2 {

    /*发货人*/
    public String o_order_no;       // 订单号
    public int shipper_uid;             // 发货人UID
    public String oc_start_id;          // 出发地ID
    /*收货人*/
    public int consignee_uid;           // 收货人UID
    public String oc_desti_id;          // 目的地ID
    /*货源信息*/
    public String o_departure_no;         // “产品签发单号”填写订单的产品签发单号
    public String o_back_plate;
    public String oc_need_receipt;    // “是否需要回单”0 不需要 1 物理回单 2在线回单

    public String o_final_bid;          // ”订单运费“填写订单的总运费
    public String memo;                 // 备注
    /*其他*/
    public String o_loading_time;     // “装货时间限制”填写装货时间限制，格式：2016-04-21 09:15
    public String o_time_limit;         // “运费”填写运到货物在目的地后，在多少小时内完成卸货
    public String o_gas_card_share_rate;

    /**
     * Argument order differs from field order, starting with the two location ids and ending with
     * the gas card share rate; many neighbours are Strings, so swapping two of them still compiles
     * and silently stores values in the wrong fields.
     */
    public OrderMarketInfo2(String oc_start_id, String oc_desti_id, String o_time_limit, String o_departure_no, String memo, int shipper_uid, int consignee_uid, String o_final_bid, String oc_need_receipt, String o_loading_time,String o_gas_card_share_rate) {
        this.oc_start_id = oc_start_id;
        this.oc_desti_id = oc_desti_id;
        this.o_time_limit = o_time_limit;
        this.o_departure_no = o_departure_no;
        this.memo = memo;
        this.shipper_uid = shipper_uid;
        this.consignee_uid = consignee_uid;
        this.o_final_bid = o_final_bid;
        this.oc_need_receipt = oc_need_receipt;
        this.o_loading_time = o_loading_time;
        this.o_gas_card_share_rate = o_gas_card_share_rate;
    }
}
