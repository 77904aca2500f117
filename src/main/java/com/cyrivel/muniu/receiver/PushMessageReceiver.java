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
        channelID = channelId;
        userID = userId;
    }

    @Override
    public void onDelTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {
        Log.d("PushMessageReceiver", "onDelTags---->" + arg1);
    }

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2,
                           String arg3) {
        Log.d("PushMessageReceiver", "onListTags---->" + arg1);
    }

    @Override
    public void onMessage(Context arg0, String title, String description) {
        Log.d("PushMessageReceiver", "onMessage----> title ==" + title
                + "  content" + description);
        Logger.e("PushMessageReceiver", "onMessage", "----> title ==" + title + "  content" + description);
        if (TextUtils.isEmpty(title))
            return;
        try {
            Gson gson = new Gson();
            BaseNotify.DataInfo notif = gson.fromJson(title, BaseNotify.DataInfo.class);
            if (notif.custom_content.bizType == 100) {//实时位置上传
                if (MuniuApplication.getInstance() == null)
                    return;
                MuniuApplication.getInstance().reInitLocationTask();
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
    public void onNotificationClicked(Context arg0, String arg1, String arg2, String arg3) {
        Log.d("PushMessageReceiver", "onNotificationClicked---->title =="
                + arg1 + "  content" + arg2);
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {
        Log.d("PushMessageReceiver", "onSetTags---->arg1 ==" + arg1 + "  arg2"
                + arg2);
    }

    @Override
    public void onUnbind(Context arg0, int arg1, String arg2) {
        Log.d("PushMessageReceiver", "onUnbind---->arg1 ==" + arg1 + "  arg2"
                + arg2);
    }

    /**
     * 消息达到通知回调
     *
     * @param arg0 上下文
     * @param arg1 标题
     */
    @Override
    public void onNotificationArrived(Context arg0, String arg1, String arg2,
                                      String arg3) {
        Log.d("PushMessageReceiver", "onNotificationArrived---->arg1 ==" + arg1
                + "  arg2" + arg2 + "  arg3" + arg3);
    }
}
