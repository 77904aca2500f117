/*
 * Reference prices for a route as strings; Serializable so OrderMarketInfo, which holds one in
 * refer_price, stays serializable.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class ReferPriceInfo implements Serializable {

    /**
     * rp_max_price : 2000 最高价
     * rp_avg_price : 2300 平均价
     * rp_min_price : 1200 最低价
     * rp_main_line : 110000@110105
     */


    public String rp_max_price;
    public String rp_avg_price;
    public String rp_min_price;
    public String rp_main_line;
}
