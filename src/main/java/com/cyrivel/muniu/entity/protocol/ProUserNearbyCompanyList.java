/*
 * Requests nearby companies without sending any request parameters from this class. The reply's
 * data holds a CompanyInfo list.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CompanyInfo;

import java.util.List;

/**
 * 查询周边企业信息
 */
public class ProUserNearbyCompanyList extends BaseProtocol {
    public class Data {
        public List<CompanyInfo> company_list;
    }

    public class ProUserNearbyCompanyListResp extends BaseResponse {
        public Data data;
    }

    public ProUserNearbyCompanyList() {
        respType = ProUserNearbyCompanyListResp.class;
        path = "https://rest.muniu56.com/Logistics/Company/getnearby";
    }
}
