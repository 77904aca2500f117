/*
 * Paging fields from a list result; nextFlag is a plain boolean defaulting to false.
 */
package com.cyrivel.muniu.entity;

public class PageInfo {

    /**
     * count : 2
     * cur_page : 1
     * limit : 20
     */

    public int count;
    public int cur_page;
    public int limit;

    public boolean nextFlag;
}
