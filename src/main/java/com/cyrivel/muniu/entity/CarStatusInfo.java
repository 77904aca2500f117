package com.cyrivel.muniu.entity;

/**
 * 
 * @Description: 到达车源所加的状态
 */
public class CarStatusInfo {

    // 该订单唯一编号
    public String o_uuid;

    // 代表一次支持过程的ID
    public String atd_sid;

    // 是否为到达目的地
    public String atd_is_for_desti;

    // 状态的平台控制时间
    public String atd_collect_time;

    // 车牌
    public String atd_front_plate;

    // 距离
    public int atd_distance;

    // 时间
    public int atd_time;

    // 百度坐标
    public double atd_bd_lat;

    // 百度坐标
    public double atd_bd_lng;

    // 司机手机号
    public String o_driver_phone;

    // 平台用户账号
    public String u_account;

    // 起点
    public String ag_start_name;

    // 终点
    public String ag_desti_name;
}
