/*
 * A serializable stored push message: id, time, title, text, the raw custom payload and a read
 * flag.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    // 推送id
    public int p_sid;

    public int p_time;

    public String p_title;

    public String p_content;

    // 原始推送内容
    public BaseNotify.CustomContentInfo p_raw_content;
    
    public boolean readFlag = true; // true 为已经读过此条推送，false为未读过此条推送。默认为true
}
