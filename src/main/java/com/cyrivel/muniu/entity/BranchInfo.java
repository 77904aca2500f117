package com.cyrivel.muniu.entity;

import java.util.ArrayList;

/**
 * 
 * @Description: 云运部对象
 */
public class BranchInfo {
    // 云运部整ID
    public int lc_sid;

    // 云运部名称
    public String lc_name;

    // 电话
    public String lc_fixed_phone;

    // 人员集合
    public ArrayList<PeopleInfo> peopleInfos = new ArrayList<PeopleInfo>();
}
