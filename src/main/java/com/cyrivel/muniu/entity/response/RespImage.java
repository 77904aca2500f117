package com.cyrivel.muniu.entity.response;

/**
 * Picture upload reply's "info": the stored picture's md5.
 */
public class RespImage {

    private String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
