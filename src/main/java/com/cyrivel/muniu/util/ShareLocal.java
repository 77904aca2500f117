/*
 * Names the private preferences file that ShareUtil stores all its values in.
 */
package com.cyrivel.muniu.util;

public class ShareLocal {
    public static final String COM_YOURAN_SHARE = "com.youran.share";
}
