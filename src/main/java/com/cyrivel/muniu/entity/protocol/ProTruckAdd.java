/*
 * Builds a request to create a truck from its front plate, type, length, oil volume, oil type and
 * certificates. The constructor passes the camelCase arguments to snake_case fields in the same
 * order. The response returns the new truck's id as a String.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CertInfo;

import java.util.List;

public class ProTruckAdd extends BaseProtocol {

    public ProTruckAdd(String frontPlate, String typeCode, String lengthCode, String oilVolume, String oilType, List<CertInfo> truck_certificates) {
        // The arguments must stay in this order, since the request constructor takes six
        // parameters, five of them Strings, and a swap would still compile.
        req.params = new ProTruckAddReq(frontPlate, typeCode, lengthCode, oilVolume, oilType, truck_certificates);
        respType = ProTruckAddResp.class;
        path = "https://rest.example/Truck/Truck/createdata";
    }

    private class ProTruckAddReq {
        public String t_front_plate;
        public String t_type_code;
        public String t_length_code;
        /**
         * The oil volume is a String, so no number check is done on it here.
         */
        public String t_oil_volume;
        public String t_oil_type;
        /**
         * The certificate list is stored by reference, so later changes by the caller show
         * through.
         */
        public List<CertInfo> truck_certificates;

        public ProTruckAddReq(String t_front_plate, String t_type_code, String t_length_code, String t_oil_volume, String t_oil_type, List<CertInfo> truck_certificates) {
            this.t_front_plate = t_front_plate;
            this.t_type_code = t_type_code;
            this.t_length_code = t_length_code;
            this.t_oil_volume = t_oil_volume;
            this.t_oil_type = t_oil_type;
            this.truck_certificates = truck_certificates;
        }
    }

    public class ProTruckAddResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        /**
         * t_sid comes back as a String, while ProTruckBind takes the truck id as an int, so
         * callers have to convert it.
         */
        public String t_sid;
    }
}
