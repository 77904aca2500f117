package com.cyrivel.muniu.entity;

/**
 * os_code is a String, so compare it with equals against codes such as "1001".
 */
public class OrderStatusInfo {

    /*
    *
    1000 发货方已取消
    1001 待接单
    1002 报价中
    1003 待履约
    2001 装货中
    2002 待收货
    2003 待回单
    2004 卸货中
    2005 退货中
    3001 待支付
    3002 部分支付
    3003 已完成
    3004 已取消

    * */
    public String os_code;
    public String os_name;
}
