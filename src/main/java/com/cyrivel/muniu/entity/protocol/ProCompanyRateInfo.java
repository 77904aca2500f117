/*
 * Fetches the list of gas-card share rates from the getall endpoint, and the constructor sets no
 * request parameters. Each RateList entry has a label, a value, an int default flag and an isSel
 * boolean.
 */
package com.cyrivel.muniu.entity.protocol;

import java.util.ArrayList;

public class ProCompanyRateInfo extends BaseProtocol {

    public ProCompanyRateInfo() {
        respType = ProCompanyRateInfoResp.class;
        path = "https://api.freight-app.example/Initial/GasCardShareRate/getall";
    }

    public class ProCompanyRateInfoResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public ArrayList<RateList> rate_list;
    }

    public class RateList {
        public String gcsr_content, gcsr_value;
        public int gcsr_is_default;
        public boolean isSel;
    }
}
