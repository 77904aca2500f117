package com.cyrivel.muniu.entity;

/**
 * 
 * @Description: 银行卡
 */
public class BankInfo {
    // 编号
    public String bc_sid;

    // 银行卡号
    public String bc_card_code;

    // 银行名称
    public String bc_name;

    // 身份证号
    public String bc_identity;

    // 银行卡对应的用户名字
    public String bc_credit_name;

    // 开户行
    public String bc_kaihuhang;

    // 省市
    public String bc_province_city;

    // 是否已经绑定 1：是， 0：没有绑定
    public int bc_is_default;

    // 认证状态
    public int bc_isaudit;

}
