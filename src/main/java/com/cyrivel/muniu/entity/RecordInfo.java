/*
 * Groups one year and month of records: a total kept as text and its RecordDetailInfo list.
 */
package com.cyrivel.muniu.entity;

import java.util.List;

public class RecordInfo {

    /**
     * total : 630
     * year : 2017
     * month : 2
     */

    public String total;
    public int year;
    public int month;
    public List<RecordDetailInfo> list;

}
