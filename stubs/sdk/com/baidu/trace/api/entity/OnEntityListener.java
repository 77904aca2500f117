// Stand-in for Baidu Trace SDK's com.baidu.trace.api.entity.OnEntityListener (not served by any registry here).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public interface OnEntityListener {

    void onReceiveLocation(TraceLocation location);
}
