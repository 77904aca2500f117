// Stand-in for Baidu Trace SDK's com.baidu.trace.model.PushMessage (not served by any registry here).
// The stand-in pushes nothing; the class exists for OnTraceListener.onPushCallback.
package com.baidu.trace.model;

public class PushMessage {
}
