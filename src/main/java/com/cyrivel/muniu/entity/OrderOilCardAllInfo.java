/*
 * Holds one oil card number as a public String field.
 */
package com.cyrivel.muniu.entity;

public class OrderOilCardAllInfo {

    // 油卡卡号
    public String ooc_oil_card_no;
}
