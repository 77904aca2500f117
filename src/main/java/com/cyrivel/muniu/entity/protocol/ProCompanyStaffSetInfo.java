/*
 * Builds the call that saves a name, sex and image for a logistics user through the
 * savedatafromdriver endpoint. The reply's Data returns a count.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyStaffSetInfo extends BaseProtocol {
    public ProCompanyStaffSetInfo(String u_name, String u_sex, String u_img) {
        req.params = new ProCompanyStaffSetInfoReq(u_name, u_sex, u_img);
        respType = ProCompanyStaffSetInfoResp.class;
        path = "https://api.freight-app.example/User/Logistics/savedatafromdriver";
    }

    private class ProCompanyStaffSetInfoReq {
        public String u_name;
        /**
         * Sex is a String in this request, whereas ProCompanyStaffGetInfo reads u_sex back as an
         * int. Callers must turn the value into text before passing it in.
         */
        public String u_sex;
        public String u_img;

        public ProCompanyStaffSetInfoReq(String u_name, String u_sex, String u_img) {
            this.u_name = u_name;
            this.u_sex = u_sex;
            this.u_img = u_img;
        }
    }

    public class ProCompanyStaffSetInfoResp extends BaseProtocol.BaseResponse {
        public Data data;
    }

    public class Data {
        public int count;
    }
}
