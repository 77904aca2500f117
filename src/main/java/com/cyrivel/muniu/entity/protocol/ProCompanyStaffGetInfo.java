/*
 * Fetches a logistics user's profile from User/Logistics/getinfo with no request parameters. The
 * reply's Data returns account, name, image and sex as an int.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProCompanyStaffGetInfo extends BaseProtocol {
    public ProCompanyStaffGetInfo() {
        respType = ProCompanyStaffGetInfoResp.class;
        path = "https://api.freight-app.example/User/Logistics/getinfo";
    }

    public class ProCompanyStaffGetInfoResp extends BaseProtocol.BaseResponse {
        public Data data;
    }

    /**
     * Declared static, so a Data can be created without an enclosing ProCompanyStaffGetInfo.
     */
    public static class Data {
        public String u_account;
        public String u_name;
        public String u_img;
        public int u_sex;
    }
}
