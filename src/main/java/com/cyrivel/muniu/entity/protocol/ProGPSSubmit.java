/*
 * Wraps a list of locations for a GPS push and sets the response type and path; the list itself
 * becomes req.params, with no wrapper object around it.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.MyLocation;

import java.util.List;

public class ProGPSSubmit extends BaseProtocol {
    public ProGPSSubmit(List<MyLocation> params) {
        req.params = params;
        respType = ProGPSSubmitResp.class;
        path = "https://rest.example/User/Gps/pushlocation";
    }

    public class ProGPSSubmitResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
