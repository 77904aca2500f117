/*
 * Describes a lookup of one truck by t_sid. The constructor fills the inherited request, response
 * type and path. The reply's data carries the truck, its certificate list and an is_owner flag.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.entity.TruckInfo;

import java.io.Serializable;
import java.util.List;

public class ProTruckDetail extends BaseProtocol {
    public class Data implements Serializable {
        public TruckInfo truck;//Truck对象
        public List<CertInfo> truck_certificates;//车辆证件列表
        public int is_owner;//是否车主
    }

    public class ProTruckDetailResp extends BaseResponse {
        public Data data;
    }

    private class ProTruckDetailReq {
        /**
         * Sent as a String, as in the delete request.
         */
        public String t_sid;

        public ProTruckDetailReq(String t_sid) {
            this.t_sid = t_sid;
        }
    }

    public ProTruckDetail(String t_sid) {
        req.params = new ProTruckDetailReq(t_sid);
        respType = ProTruckDetailResp.class;
        path = "https://rest.muniu56.com/Truck/Truck/getinfobysid";
    }
}
