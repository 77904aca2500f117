/*
 * Requests getalluserbycomid with no parameters. The reply's Data holds two separate lists:
 * BranchInfo entries under company_list and PeopleInfo entries under user_list.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.BranchInfo;
import com.cyrivel.muniu.entity.PeopleInfo;

import java.util.List;

public class ProCompanyStaffs extends BaseProtocol {
    public ProCompanyStaffs() {
        respType = ProCompanyStaffsResp.class;
        path = "https://api.freight-app.example/Logistics/Company/getalluserbycomid";
    }

    public class ProCompanyStaffsResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public List<BranchInfo> company_list;
        public List<PeopleInfo> user_list;
    }
}
