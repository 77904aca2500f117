/*
 * A serializable route from a start area code to a destination area code, with names and a default
 * flag.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class LineInfo implements Serializable {
    public int ml_sid;

    // 起点CODE
    public int ml_start_code;

    // 终点CODE
    public int ml_desti_code;

    // 起点名称
    public String ml_start_name;

    // 终点名称
    public String ml_desti_name;

    // 是否默认（1：是 0：否）
    public int ml_is_default;

    /**
     * Only the two codes are set. ml_sid and ml_is_default stay 0, and both names stay null.
     */
    public LineInfo(int ml_start_code, int ml_desti_code) {
        this.ml_start_code = ml_start_code;
        this.ml_desti_code = ml_desti_code;
    }
}
