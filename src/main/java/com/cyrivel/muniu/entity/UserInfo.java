/*
 * Serializable user profile whose u_type is compared with the contract driver constant to classify
 * the user.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * 签约司机
     */
    public static final int USERTYPE_CONTRACT_DRIVER = 6;

    /**
     * u_sid : 8
     * u_isauth : 0
     * u_iscomplete : 0
     * u_id_card_audit : 1
     */
    public String u_sid;
    public String u_name;
    public String u_account;
    public String u_img;
    public String u_id_card_no;
    public int u_id_card_audit;
    public int u_isauth;
    public int u_iscomplete;
    public int u_isfirst_login;
    public int u_sex;
    public int u_type;
    public String u_email;

    /**
     * True only when u_type equals 6; a default u_type of 0 gives false.
     */
    public boolean isContractDriver() {
        return u_type == USERTYPE_CONTRACT_DRIVER;
    }

}
