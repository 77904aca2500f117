/*
 * Serializable truck record holding plate, type and length codes and names, oil volume and type,
 * certificates, an audit flag and a lock flag.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;
import java.util.List;

public class TruckInfo implements Serializable {

    /**
     * t_sid : 5be99895-ac6c-4481-99f7-44a13ca44624
     * t_type_code : 01
     * t_length_code : 18
     * t_oil_volume : 500
     * t_small_ice : 0
     * t_big_ice : 0
     * t_vice_tyre : 0
     * t_oil_type : 48
     * ts_number 0， 1
     */

    public String t_front_plate;
    public int t_sid;
    public String t_type_code;
    public String t_type;
    public String t_length_code;
    public String t_length;
    public String t_oil_volume;
    public String t_oil_type;
    public List<CertInfo> truck_certificates;
    public int t_isaudit;
    public int ts_is_lock;
    /*
    *         1：待认证
    1：认证通过
    2：认证失败
     */
    public TruckInfo() {
    }

    /**
     * Sets only the six fields passed in; t_sid, t_type, t_length, t_isaudit and ts_is_lock keep
     * their defaults of 0 or null.
     */
    public TruckInfo(String t_front_plate, String t_type_code, String t_length_code, String t_oil_volume, String t_oil_type, List<CertInfo> truck_certificates) {
        this.t_front_plate = t_front_plate;
        this.t_type_code = t_type_code;
        this.t_length_code = t_length_code;
        this.t_oil_volume = t_oil_volume;
        this.t_oil_type = t_oil_type;
        this.truck_certificates = truck_certificates;
    }
}
