// Stand-in for the freight-location SDK's com.hdgq.locationlib.listener.OnSendResultListener (not
// served by any registry here).
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {

    void onSuccess(List<ShippingNoteInfo> data);

    void onFailure(String errorCode, String msg, List<ShippingNoteInfo> data);
}
