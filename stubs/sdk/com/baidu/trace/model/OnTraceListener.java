// Stand-in for Baidu Trace SDK's com.baidu.trace.model.OnTraceListener (not served by any registry here).
package com.baidu.trace.model;

public interface OnTraceListener {

    void onBindServiceCallback(int errorNo, String message);

    void onStartTraceCallback(int errorNo, String message);

    void onStopTraceCallback(int errorNo, String message);

    void onStartGatherCallback(int errorNo, String message);

    void onStopGatherCallback(int errorNo, String message);

    void onPushCallback(byte messageNo, PushMessage message);

    void onInitBOSCallback(int errorNo, String message);
}
