package com.cyrivel.muniu.entity;

public class OrderCancelResonInfo {

    // 代码
    public String iocr_code;

    // 内容
    public String iocr_content;
}
