/*
 * Holds one contact person's name and phone number, both set by its only constructor.
 */
package com.cyrivel.muniu.entity;

/**
 * 
 * @Description: 人员
 */
public class ContactInfo {

    // 姓名
    public String oc_name;

    // 电话
    public String oc_phone;

    public ContactInfo(String oc_name, String oc_phone) {
        this.oc_name = oc_name;
        this.oc_phone = oc_phone;
    }

}
