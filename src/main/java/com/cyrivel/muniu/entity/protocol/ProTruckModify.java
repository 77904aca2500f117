/*
 * Edits an existing truck identified by t_sid. The constructor copies the plate, the type and
 * length codes, the oil fields and the certificate list into the request body. The reply's count
 * tells failure from success.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CertInfo;

import java.util.List;

public class ProTruckModify extends BaseProtocol {
    private class ProTruckModifyReq {
        public String t_sid;

        public String t_front_plate;
        public String t_type_code;//车型码
        public String t_length_code;//车长码
        public String t_oil_volume;//油料容量
        public String t_oil_type;//油料类型

        public List<CertInfo> truck_certificates;

        /**
         * The arguments drop the t_ prefix but map one to one onto the t_ fields. Oil volume comes
         * before oil type, so swapping those two String arguments still compiles but sends the
         * values crossed.
         */
        public ProTruckModifyReq(String t_sid, String front_plate, String type_code, String length_code, String oil_volume, String oil_type, List<CertInfo> certs) {
            this.t_sid = t_sid;
            this.t_front_plate = front_plate;
            this.t_type_code = type_code;
            this.t_length_code = length_code;
            this.t_oil_volume = oil_volume;
            this.t_oil_type = oil_type;
            this.truck_certificates = certs;
        }
    }

    public ProTruckModify(String t_sid, String front_plate, String type_code, String length_code, String oil_volume, String oil_type, List<CertInfo> certs) {
        req.params = new ProTruckModifyReq(t_sid, front_plate, type_code, length_code, oil_volume, oil_type, certs);
        respType = ProTruckModifyResp.class;
        path = "https://rest.muniu56.com/Truck/Truck/modifydatabysid";
    }

    public class ProTruckModifyResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;//0表示失败>0表示成功
    }
}
