package com.cyrivel.muniu.entity;

/**
 * 
 * @Description: 物流商信息表
 */
public class OrderCarrierInfo {

    // 运输主体
    public String oc_id;

    // 名称
    public String oc_name;

    // 电话
    public String oc_phone;

    // 银行卡号
    public String oc_bank_card_no;

    // 是否主要负责人（1：是，0：否）
    public int oc_is_dealmaker;
}
