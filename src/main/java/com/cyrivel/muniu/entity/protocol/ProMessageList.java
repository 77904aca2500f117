/*
 * Builds a paged request for the user's messages from a page number and a page size. The response
 * holds the list together with paging info.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.MessageInfo;
import com.cyrivel.muniu.entity.PageInfo;

import java.util.List;

public class ProMessageList extends BaseProtocol {
    public ProMessageList(int page, int limit) {
        req.params = new ProMessageListReq(page, limit);
        respType = ProMessageListResp.class;
        path = "https://rest.example/User/Message/getlist";
    }

    private class ProMessageListReq {
        public int page;
        public int limit;

        /**
         * Both values are stored as given, with no bounds check, so zero or negative numbers pass
         * through unchanged.
         */
        public ProMessageListReq(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }
    }

    public class ProMessageListResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public List<MessageInfo> list;
        public PageInfo page;
    }
}
