/*
 * Holds a single text content field for a memo.
 */
package com.cyrivel.muniu.entity;

public class MemoInfo {

    // 内容
    public String oc_content;
}
