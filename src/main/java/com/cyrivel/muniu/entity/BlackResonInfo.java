package com.cyrivel.muniu.entity;

/**
 * 
 * @Description: 黑名单固定原因
 */
public class BlackResonInfo {
    // 原因ID
    public int ibr_code;

    // 原因内容
    public String ibr_content;

}
