/*
 * A company profile: contact details, address, latitude and longitude in two coordinate systems,
 * and four levels of region code with matching names.
 */
package com.cyrivel.muniu.entity;

/**
 * 
 * @Description: 企业信息
 */
public class CompanyInfo {
    // 物流整ID
    public String lc_sid;

    // 公司名称
    public String lc_name;

    // 法定代表人（联系人姓名）
    public String lc_contact_name;

    // 电话
    public String lc_contact_phone;

    // 地址
    public String lc_address;

    // 百度纬度
    public String lc_bd_lat;

    // GOOGLE纬度
    public String lc_std_lat;

    // 百度经度
    public String lc_bd_lng;

    // GOOGLE经度
    public String lc_std_lng;

    // 省市电话
    public String lc_fixed_phone;

    // 省CODE
    public int lc_province_code;

    // 市CODE
    public int lc_city_code;

    // 区CODE
    public int lc_district_code;

    // 街道CODE
    public int lc_street_code;

    // 省
    public String lc_province_name;

    // 市
    public String lc_city_name;

    // 县
    public String lc_district_name;

    // 街道
    public String lc_street_name;

    // 物流公司类型
    public String lc_pid;

    /**
     * Sets only the address, the contact, the two phones and the four region codes. The id, name,
     * coordinates, region names and lc_pid stay null. The fixed phone comes before the codes in
     * the parameter list but is assigned last. The codes run province, city, district, street.
     * They are all ints, so swapping two of them would still compile.
     */
    public CompanyInfo(String lc_address, String lc_contact_name, String lc_contact_phone, String lc_fixed_phone, int lc_province_code, int lc_city_code, int lc_district_code,
            int lc_street_code) {
        this.lc_address = lc_address;
        this.lc_contact_name = lc_contact_name;
        this.lc_contact_phone = lc_contact_phone;
        this.lc_province_code = lc_province_code;
        this.lc_city_code = lc_city_code;
        this.lc_district_code = lc_district_code;
        this.lc_street_code = lc_street_code;
        this.lc_fixed_phone = lc_fixed_phone;
    }

}
