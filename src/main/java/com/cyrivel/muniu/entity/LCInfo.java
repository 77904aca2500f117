/*
 * The id, name and fixed phone of the organization attached to an order detail.
 */
package com.cyrivel.muniu.entity;

public class LCInfo {

    // 云企业源机构编号sid
    public String lc_sid;

    // 云企业源机构名称
    public String lc_name;

    // 云企业源机构电话
    public String lc_fixed_phone;
}
