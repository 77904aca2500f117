/*
 * Looks up a truck by the plate the user typed. The constructor wraps front_plate in the request
 * body. The reply is read into a BindTruck, which holds the plate, the type and length codes with
 * their names, the oil fields and the truck's sid.
 */
package com.cyrivel.muniu.entity.protocol;

/**
 * 用户输入车牌查询车辆
 */
public class ProTruckFind extends BaseProtocol {
    private class ProTruckFindReq {
        public String front_plate;

        public ProTruckFindReq(String front_plate) {
            this.front_plate = front_plate;
        }
    }

    public class ProTruckFindResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public BindTruck truck;
    }

    public class BindTruck {
        public String t_front_plate;
        public String t_type_code;//车型码
        public String t_type;//车型名称
        public String t_length_code;//车长码
        public String t_length;//车长名称
        public String t_oil_type;//油料类型
        public String t_oil_volume;//油料容量
        /**
         * This is an int here, while the delete and detail requests send t_sid as a String.
         */
        public int t_sid;
    }

    public ProTruckFind(String front_plate) {
        req.params = new ProTruckFindReq(front_plate);
        respType = ProTruckFindResp.class;
        path = "https://rest.muniu56.com/Truck/Truck/getinfobyfrontplate";
    }
}
