/*
 * Describes one party to an order with name, phone, usid and a sender/receiver flag.
 */
package com.cyrivel.muniu.entity;

public class OrderSendorReceivorInfo {


    public int osr_is_sendor;       // 0 后台根据身份查询出来时，该值为-1，
                                    // app中点击详情时 0为发货人，1为收货人
                                    // app中发起订单时 0为发货人，1为收货人

    public String osr_name;
    public String osr_phone;
    public int osr_usid;
}
