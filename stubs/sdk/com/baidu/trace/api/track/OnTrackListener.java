// Stand-in for Baidu Trace SDK's com.baidu.trace.api.track.OnTrackListener (not served by any registry here).
package com.baidu.trace.api.track;

public interface OnTrackListener {

    void onLatestPointCallback(LatestPointResponse response);
}
