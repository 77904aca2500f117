/*
 * Pages through the user's black list. The constructor puts the page number and size into the
 * request body, and the reply pairs one page of BlackUserInfo with a PageInfo.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.BlackUserInfo;
import com.cyrivel.muniu.entity.PageInfo;

import java.util.List;

public class ProUserBlacklist extends BaseProtocol {
    public class Data {
        public List<BlackUserInfo> list;
        public PageInfo page;
    }

    public class ProUserBlacklistResp extends BaseResponse {
        public Data data;
    }

    private class ProUserBlacklistReq {
        public int page;
        public int limit;

        /**
         * The argument ps is stored as limit, which is the field name the request carries.
         */
        public ProUserBlacklistReq(int page, int ps) {
            this.page = page;
            this.limit = ps;
        }
    }

    public ProUserBlacklist(int page, int ps) {
        req.params = new ProUserBlacklistReq(page, ps);
        respType = ProUserBlacklistResp.class;
        path = "https://rest.muniu56.com/User/BlackList/getlist";
    }
}
