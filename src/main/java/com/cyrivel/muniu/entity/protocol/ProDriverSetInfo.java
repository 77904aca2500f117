/*
 * Builds the request for saving a driver's profile. The constructor packs name, sex, ID card
 * number, image and a certificate list into one request object and stores it in req.params. It
 * then sets respType and the endpoint path, both inherited from BaseProtocol. The response carries
 * a single count.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CertInfo;

import java.util.List;

public class ProDriverSetInfo extends BaseProtocol {
    public ProDriverSetInfo(String u_name, String u_sex, String u_id_card_no, String u_img, List<CertInfo> certificates) {
        req.params = new ProDriverSetInfoReq(u_name, u_sex, u_id_card_no, u_img, certificates);
        respType = ProDriverSetInfoResp.class;
        path = "https://rest.example/User/Driver/savedatafromdriver";
    }

    private class ProDriverSetInfoReq {
        public String u_name;
        public String u_sex;
        public String u_id_card_no;
        public String u_img;
        /**
         * The caller's list is stored by reference, not copied, so changes the caller makes later
         * still show through in this request.
         */
        public List<CertInfo> certificates;

        public ProDriverSetInfoReq(String u_name, String u_sex, String u_id_card_no, String u_img, List<CertInfo> certificates) {
            this.u_name = u_name;
            this.u_sex = u_sex;
            this.u_id_card_no = u_id_card_no;
            this.u_img = u_img;
            this.certificates = certificates;
        }
    }


    public class ProDriverSetInfoResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;
    }
}
