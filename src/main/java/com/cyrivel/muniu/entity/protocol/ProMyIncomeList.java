/*
 * Builds a paged request for the account bill list. Each item gives type, name, status, time, an
 * amount and an income flag, and the response pairs these items with paging info.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.PageInfo;

import java.util.ArrayList;

public class ProMyIncomeList extends BaseProtocol {

    public ProMyIncomeList(int page, int limit) {
        req.params = new ProMyIncomeListReq(page, limit);
        respType = ProMyIncomeListResp.class;
        path = "https://rest.example/Muniubao/MuniubaoForDriver/getbilllist";
    }

    private class ProMyIncomeListReq {
        public int page;
        public int limit;

        public ProMyIncomeListReq(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }
    }

    public class ProMyIncomeListResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        /**
         * The list is typed as ArrayList rather than List, so only an ArrayList can be assigned to
         * it.
         */
        public ArrayList<AccountList> list;
        public PageInfo page;
    }

    public class AccountList {
        public String mnbh_typel;
        public String mnbp_uuid;
        public String mnbh_status;
        public String mnbp_name;
        public String mnbh_status_name;
        public String mnbh_time;
        /**
         * The amount is an int here, while the balances in ProMyIncome are floats.
         */
        public int mnbh_amount;
        /**
         * is_income is a flag of its own, so the sign of mnbh_amount cannot be relied on to tell
         * money in from money out.
         */
        public boolean is_income;
    }
}
