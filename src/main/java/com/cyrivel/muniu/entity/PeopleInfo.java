package com.cyrivel.muniu.entity;

/**
 * 用户表
 */
public class PeopleInfo {

    /**
     * 路线表
     */
    public int lc_sid;

    /**
     * 用户手机号（登录用的手机号）
     */
    public String u_account;

    /**
     * 用户姓名
     */
    public String u_name;

    /**
     * 用户主键
     */
    public int u_sid;

}
