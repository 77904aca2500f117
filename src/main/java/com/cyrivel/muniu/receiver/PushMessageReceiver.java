/*
 * Receives push callbacks from the Baidu push service. onBind stores the channel id and user id in
 * static fields for other code to read, and most other callbacks only log. onMessage parses the
 * pass-through JSON into BaseNotify.DataInfo with Gson. A bizType of 100 restarts the location
 * task through the application; any other message is wrapped in a MessageEvent and passed to
 * MessageManager.addMsg.
 */
package com.cyrivel.muniu.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.entity.BaseNotify;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.log.Logger;
import com.google.gson.Gson;

import java.util.List;

public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {

    public static String channelID;//百度消息通道标识

    public static String userID;//百度用户标识

    @Override
    public void onBind(Context context, int errorCode, String appId,
                       String userId, String channelId, String requestId) {
        Log.d("PushMessageReceiver", "onBind---->channelId ==" + channelId
                + "  userID" + userId);
        // Assigned even when errorCode is nonzero, so readers get whatever the latest bind
        // reported.
        channelID = channelId;
        userID = userId;
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
        Log.d("PushMessageReceiver", "onDelTags---->" + errorCode);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        Log.d("PushMessageReceiver", "onListTags---->" + errorCode);
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Log.d("PushMessageReceiver", "onMessage----> message ==" + message
                + "  customContentString" + customContentString);
        Logger.e("PushMessageReceiver", "onMessage", "----> message ==" + message + "  customContentString" + customContentString);
        // Null or empty payloads are ignored before any parsing.
        if (TextUtils.isEmpty(message))
            return;
        try {
            Gson gson = new Gson();
            // Malformed JSON throws a Gson exception, and a payload without custom_content fails
            // on the next line. Both cases reach the catch below and drop the message.
            BaseNotify.DataInfo notif = gson.fromJson(message, BaseNotify.DataInfo.class);
            if (notif.custom_content.bizType == 100) {//实时位置上传
                // When no application instance exists, the position request is dropped.
                if (MuniuApplication.getInstance() == null)
                    return;
                MuniuApplication.getInstance().reInitLocationTask();
                // Location requests return here and never reach MessageManager.
                return;
            }
            MessageManager.MessageEvent event = new MessageManager.MessageEvent(notif);
            MessageManager.getInstance().addMsg(event);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    // 消息点击回调
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // Only logs the title and description; customContentString is not read.
        Log.d("PushMessageReceiver", "onNotificationClicked---->title =="
                + title + "  content" + description);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
        Log.d("PushMessageReceiver", "onSetTags---->errorCode ==" + errorCode + "  successTags"
                + successTags);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        Log.d("PushMessageReceiver", "onUnbind---->errorCode ==" + errorCode + "  requestId"
                + requestId);
    }

    /**
     * 消息达到通知回调
     *
     * @param context 上下文
     * @param title 标题
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description,
                                      String customContentString) {
        Log.d("PushMessageReceiver", "onNotificationArrived---->title ==" + title
                + "  description" + description + "  customContentString" + customContentString);
    }
}
