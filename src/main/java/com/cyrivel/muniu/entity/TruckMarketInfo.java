package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class TruckMarketInfo implements Serializable {

    /**
     * tm_sid : 0ad796ed-d27b-4b15-9706-7e778831b05f
     * tm_desti_name : 北京市朝阳区
     * tm_mainline_id : 110000@110105
     * tm_start_name : 北京市
     * tm_desti_code : 110105
     * tm_trucklength : 7.8米（17.5方）
     * tm_trucklength_code :
     * tm_trucktype : 厢式货车
     * tm_trucktype_code :
     * tm_start_code : 110000
     * tm_bid : 1000
     * tm_memo : ddddd
     * tm_contact :
     * tm_phone :
     * tm_isdeal : 0
     * u_sid : 20
     * create_time : 1457326156
     */


// *         0    未成交 // 可报价tm_end_time
// *         1    成交 // 已报价

    public String tm_front_plate;
    /*车长标识*/
    public String tm_trucklength_code;
    /*车型标识*/
    public String tm_trucktype_code;
    //车长
    public String tm_trucklength;
    //车型
    public String tm_trucktype;
    /**
     * 该值如果为1，显示“成交”图标，并且去掉”讨价还价“按钮
     * 如果该值为0，显示“报价情”，
     * 转接接口“出发地关联主线的区域（city_main_city），确保该出发地已经关联了对应主线”
     * 如果该值为0，则不显示报价情况，报价情况旁显示”报价“
     * 进入对应主线的车源详情
     * 如果该值为2，不显示”报价情况“，显示”询价“
     * 进入区域找车页，只显示对应区域的车源。
     */
    public String tm_isdeal;

    public String tm_memo;

    public String tm_desti_code;

    public String tm_phone;

    /**
     * 0不推荐 1推荐
     */
    public int is_recommend;

    public String tm_start_code;

    public String tm_sid;
    public String tm_desti_name;
    public String tm_start_name;

    /**
     * Text, so the timestamp is not checked or converted here.
     */
    public String tm_accept_time;//抢单接口的时候传递的当前时间戳

    public String tm_contact;
    public String tm_mainline_id;
    public String u_sid;
    public String create_time;
    public ReferPriceInfo refer_price;
    /**
     * An int, whereas the reference prices in refer_price are text.
     */
    public int tm_bid;
}
