package com.cyrivel.muniu.entity;

/**
 * 
 * @Description: 车型
 */
public class CarModelInfo {

    // 车型编码
    public String tt_code;

    // 车型名称
    public String tt_name;
}
