/*
 * Queries a truck by front plate and reads the reply's truck as a full TruckInfo. The constructor
 * sets the same path as ProTruckFind, which reads that reply into its narrower BindTruck shape.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.TruckInfo;

public class ProTruckFrontPlate extends BaseProtocol {
    private class ProTruckFrontPlateReq {
        public String front_plate;

        public ProTruckFrontPlateReq(String front_plate) {
            this.front_plate = front_plate;
        }
    }

    public class ProTruckFrontPlateResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public TruckInfo truck;
    }

    public ProTruckFrontPlate(String front_plate) {
        req.params = new ProTruckFrontPlateReq(front_plate);
        respType = ProTruckFrontPlateResp.class;
        path = "https://rest.muniu56.com/Truck/Truck/getinfobyfrontplate";
    }
}
