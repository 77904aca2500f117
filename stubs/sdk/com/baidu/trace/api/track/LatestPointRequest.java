// Stand-in for Baidu Trace SDK's com.baidu.trace.api.track.LatestPointRequest (not served by any registry here).
// The stand-in client answers every query with its one position, so the request keeps nothing.
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class LatestPointRequest {

    public LatestPointRequest(int tag, long serviceId, String entityName) {
    }

    public void setProcessOption(ProcessOption processOption) {
    }
}
