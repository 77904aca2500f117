package com.cyrivel.muniu.entity;

/**
 * 
 * @Description: 车长规格
 */
public class CarLenInfo {

    // 车长编码
    public String tl_code;

    // 车长长度
    public String tl_length;
}
