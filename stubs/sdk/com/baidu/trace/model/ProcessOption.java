// Stand-in for Baidu Trace SDK's com.baidu.trace.model.ProcessOption (not served by any registry here).
// The stand-in does no track processing, so the setters keep nothing.
package com.baidu.trace.model;

public class ProcessOption {

    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setRadiusThreshold(int radiusThreshold) {
    }
}
