// Stand-in for Baidu Trace SDK's com.baidu.trace.api.entity.LocRequest (not served by any registry here).
// The stand-in client answers every query with its one position, so the request keeps nothing.
package com.baidu.trace.api.entity;

public class LocRequest {

    public LocRequest(long serviceId) {
    }
}
