/*
 * Requests the current user's trucks with no request parameters. The constructor sets only the
 * response type and path, and the reply holds a TruckInfo list.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.TruckInfo;

import java.util.List;

public class ProTruckList extends BaseProtocol {
    public class Data {
        public List<TruckInfo> trucks;
    }

    public class ProTruckListResp extends BaseResponse {
        public Data data;
    }

    public ProTruckList() {
        respType = ProTruckListResp.class;
        path = "https://rest.muniu56.com/Truck/Truck/getallfromme";
    }
}
