/*
 * Fetches a driver's profile from User/Driver/getinfo with no request parameters. Data adds an ID
 * card number and a certificate list to the account, name, image and int sex fields.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CertInfo;

import java.util.List;

public class ProDriverGetInfo extends BaseProtocol {
    public ProDriverGetInfo() {
        respType = ProDriverGetInfoResp.class;
        path = "https://api.freight-app.example/User/Driver/getinfo";
    }

    public class ProDriverGetInfoResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public String u_account;
        public String u_name;
        public String u_img;
        public int u_sex;
        public String u_id_card_no;
        public List<CertInfo> certificates;
    }
}
