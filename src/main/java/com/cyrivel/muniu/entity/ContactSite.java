/*
 * Holds a loading or unloading site's contact name, phone number and address as strings. Nothing
 * in the class sets the fields, so they are filled only by deserialization.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

/**
 * 装货地/卸货地：联系人、电话和地址
 */
public class ContactSite implements Serializable {

    private String contact_address;
    private String contact_name;
    private String contact_phone;

    public String getContact_address() {
        return contact_address;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }
}
