/*
 * Query filter with two constructors filling separate field sets: status code with a time range,
 * or start and destination codes; the other set stays null.
 */
package com.cyrivel.muniu.entity;

public class WhereInfo {

    public String o_status_code;
    /**
     * Boxed Integer so a begin or end time can be left null.
     */
    public Integer time_begin;
    public Integer time_end;
    public String start_code;
    public String desti_code;

    public WhereInfo(String o_status_code, Integer time_begin, Integer time_end) {
        this.o_status_code = o_status_code;
        this.time_begin = time_begin;
        this.time_end = time_end;
    }

    public WhereInfo(String start_code, String desti_code) {
        this.start_code = start_code;
        this.desti_code = desti_code;
    }
}
