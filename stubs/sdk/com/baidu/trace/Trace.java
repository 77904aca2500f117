// Stand-in for Baidu Trace SDK's com.baidu.trace.Trace (not served by any registry here).
// The stand-in client runs no service, so the service id, entity name and notification are not kept.
package com.baidu.trace;

import android.app.Notification;

public class Trace {

    public Trace(long serviceId, String entityName) {
    }

    public void setNotification(Notification notification) {
    }
}
