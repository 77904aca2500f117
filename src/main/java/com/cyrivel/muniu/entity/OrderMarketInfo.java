/*
 * Serializable data holder for one order on the market: route codes and names, truck type and
 * length, bid, timing values, receipt flag, memo, contact fields and a nested reference price.
 * Most om_ fields are public and also have getter/setter pairs over the same storage, so direct
 * writes and accessor writes are interchangeable; om_contact, om_phone, lc_name, lc_sid,
 * is_recommend and the detail names have no accessors. The gas card share rate, share fee and
 * counter fee are private and kept as raw text; getGasRateStr is the only member that interprets
 * one of them, turning the rate into percent text.
 */
package com.cyrivel.muniu.entity;

import android.text.TextUtils;

import com.cyrivel.muniu.util.StringUtil;

import java.io.Serializable;

/**
 * Implementing Serializable lets the whole object, including refer_price, be written as one graph;
 * ReferPriceInfo is itself Serializable, so that nested field does not break serialization.
 */
public class OrderMarketInfo implements Serializable{

    /**
     * om_sid : 90366c7e-14fd-4b97-8c8b-37a02bf0f7f1
     * om_commainline_id :
     * om_start_code : 110000
     * om_desti_code : 110105
     * om_start_name : 北京市
     * om_desti_name : 北京市朝阳区
     * om_trucktype_code :
     * om_trucklong_code :
     * om_trucktype : 厢式货车
     * om_trucklong : 7.8米（17.5方）
     * om_start_time : 10
     * om_time_limit : 20
     * om_bid : 1000
     * om_need_receipt : 0
     * om_valid_at_time : 1456880476
     * om_memo : 在下班之前要送到
     * om_contact :
     * om_phone :
     */

    public ReferPriceInfo refer_price;
    public int is_recommend;

// *         (1)4   可报价
// *         (1)1   已报价

    public String om_departure_no;

    public int status;

    /**
     * 0,1,2  有手续费，报价不包含手续费        没有手续费，报价包含手续费
     */
    private String om_gas_card_share_rate;
    /**
     * Kept as the raw string received; unlike the rate, no method here parses or formats it.
     */
    private String om_gas_card_share_fee;

    public String getOm_gas_card_share_fee() {
        return om_gas_card_share_fee;
    }

    public void setOm_gas_card_share_fee(String om_gas_card_share_fee) {
        this.om_gas_card_share_fee = om_gas_card_share_fee;
    }

    /**
     * 订金按照是否有手续费显示。如果为自营油无手续费，则显示加满手续费，如果为云付通，个别有手续费，个别无手续费
     */
    private String om_counter_fee;

    public String getOm_counter_fee() {
        return om_counter_fee;
    }

    public void setOm_counter_fee(String om_counter_fee) {
        this.om_counter_fee = om_counter_fee;
    }

    public String getOm_gas_card_share_rate() {
        return om_gas_card_share_rate;
    }

    public void setOm_gas_card_share_rate(String om_gas_card_share_rate) {
        this.om_gas_card_share_rate = om_gas_card_share_rate;
    }

    /**
     * 油卡分摊比例的百分比文字（比例值除以100）；无法解析时返回空串
     */
    public String getGasRateStr() {
        // Starts as the empty string so that a null, empty or unparsable rate returns "" rather
        // than null, and callers can concatenate the result directly.
        String str = "";
        // TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches
        // parseInt.
        if (!TextUtils.isEmpty(om_gas_card_share_rate)) {
            // The catch covers the whole expression, so a failure inside
            // StringUtil.double2decimal2 also ends with str still empty; the exception is dropped
            // without logging.
            try {
                // The rate is in 1/10000 and keeps its fraction: "300" gives "3%", "250" gives
                // "2.5%", "50" gives "0.5%". Decimals such as "1.5" or any non-numeric text
                // throw, are caught, and leave "".
                str = StringUtil.double2decimal2(Integer.parseInt(om_gas_card_share_rate) / 100.0) + "%";
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * Detail names for the start and destination are public fields only, with no accessors.
     */
    public String start_detail_name;
    public String desti_detail_name;

    public String getOm_sid() {
        return om_sid;
    }

    public void setOm_sid(String om_sid) {
        this.om_sid = om_sid;
    }

    public String getOm_commainline_id() {
        return om_commainline_id;
    }

    public void setOm_commainline_id(String om_commainline_id) {
        this.om_commainline_id = om_commainline_id;
    }

    public String getOm_start_code() {
        return om_start_code;
    }

    public void setOm_start_code(String om_start_code) {
        this.om_start_code = om_start_code;
    }

    public String getOm_start_name() {
        return om_start_name;
    }

    public void setOm_start_name(String om_start_name) {
        this.om_start_name = om_start_name;
    }

    public String getOm_desti_code() {
        return om_desti_code;
    }

    public void setOm_desti_code(String om_desti_code) {
        this.om_desti_code = om_desti_code;
    }

    public String getOm_desti_name() {
        return om_desti_name;
    }

    public void setOm_desti_name(String om_desti_name) {
        this.om_desti_name = om_desti_name;
    }

    public String getOm_trucktype_code() {
        return om_trucktype_code;
    }

    public void setOm_trucktype_code(String om_trucktype_code) {
        this.om_trucktype_code = om_trucktype_code;
    }

    public String getOm_trucklong_code() {
        return om_trucklong_code;
    }

    public void setOm_trucklong_code(String om_trucklong_code) {
        this.om_trucklong_code = om_trucklong_code;
    }

    public String getOm_trucktype() {
        return om_trucktype;
    }

    public void setOm_trucktype(String om_trucktype) {
        this.om_trucktype = om_trucktype;
    }

    public String getOm_trucklong() {
        return om_trucklong;
    }

    public void setOm_trucklong(String om_trucklong) {
        this.om_trucklong = om_trucklong;
    }

    public int getOm_start_time() {
        return om_start_time;
    }

    public void setOm_start_time(int om_start_time) {
        this.om_start_time = om_start_time;
    }

    public int getOm_time_limit() {
        return om_time_limit;
    }

    public void setOm_time_limit(int om_time_limit) {
        this.om_time_limit = om_time_limit;
    }

    public int getOm_bid() {
        return om_bid;
    }

    public void setOm_bid(int om_bid) {
        this.om_bid = om_bid;
    }

    public int getOm_need_receipt() {
        return om_need_receipt;
    }

    public void setOm_need_receipt(int om_need_receipt) {
        this.om_need_receipt = om_need_receipt;
    }

    public int getOm_valid_at_time() {
        return om_valid_at_time;
    }

    public void setOm_valid_at_time(int om_valid_at_time) {
        this.om_valid_at_time = om_valid_at_time;
    }

    public String getOm_memo() {
        return om_memo;
    }

    public void setOm_memo(String om_memo) {
        this.om_memo = om_memo;
    }

    public String getOm_departure_no() {
        return om_departure_no;
    }

    public void setOm_departure_no(String om_departure_no) {
        this.om_departure_no = om_departure_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * These fields back the getters and setters above; Java allows the declarations to follow the
     * methods that use them. Int fields default to 0 and String fields to null when the source
     * omits them.
     */
    public String om_sid;
    public String om_commainline_id;
    public String om_start_code;
    public String om_desti_code;
    public String om_start_name;
    public String om_desti_name;
    public String om_trucktype_code;
    public String om_trucklong_code;
    public String om_trucktype;
    public String om_trucklong;
    public int om_start_time;
    public int om_time_limit;
    public int om_bid;
    public int om_need_receipt;
    public int om_valid_at_time;
    public String om_memo;
    /**
     * Contact and phone have no accessors and are read or written only through the public fields.
     */
    public String om_contact;
    public String om_phone;


    /**
     * lc_name and lc_sid are likewise public-only; lc_sid is a String here, while PeopleInfo
     * declares its lc_sid as int.
     */
    public String lc_name;
    public String lc_sid;
}
