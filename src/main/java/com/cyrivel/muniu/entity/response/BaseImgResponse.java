/*
 * Gson maps the JSON keys "ret" and "info" onto a success flag and a RespImage.
 */
package com.cyrivel.muniu.entity.response;

import com.google.gson.annotations.SerializedName;

public class BaseImgResponse {

    @SerializedName("ret")
    private boolean isSuccess;

    @SerializedName("info")
    private RespImage imageInfo;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public RespImage getImageInfo() {
        // Never returns null: a missing "info" yields a new empty RespImage, which is not stored,
        // so each such call creates another.
        return imageInfo == null ? new RespImage() : imageInfo;
    }

    public void setImageInfo(RespImage imageInfo) {
        this.imageInfo = imageInfo;
    }
}
