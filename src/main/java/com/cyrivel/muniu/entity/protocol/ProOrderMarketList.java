/*
 * Builds a paged request for market orders between a start code and a destination code. The
 * response holds the order list and paging info, in a Data class that can be serialized.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.PageInfo;

import java.io.Serializable;
import java.util.List;

public class ProOrderMarketList extends BaseProtocol {

    public ProOrderMarketList(String startCode, String destiCode, int page, int limit) {
        req.params = new ProOrderMarketListReq(startCode, destiCode, page, limit);
        respType = ProOrderMarketListResp.class;
        path = "https://rest.example/Order/OrderMarket/getlist";
    }

    /**
     * The start and destination codes are sent apart from paging, so a code may be null while page
     * and limit still apply.
     */
    private class ProOrderMarketListReq {
        public String start_code;
        public String desti_code;
        public int page;
        public int limit;

        public ProOrderMarketListReq(String start_code, String desti_code, int page, int limit) {
            this.start_code = start_code;
            this.desti_code = desti_code;
            this.page = page;
            this.limit = limit;
        }
    }

    public class ProOrderMarketListResp extends BaseResponse {
        public Data data;
    }

    /**
     * Data is Serializable, but it is an inner class, so serializing it also tries to serialize
     * the enclosing ProOrderMarketList.
     */
    public class Data implements Serializable{
        public List<OrderMarketInfo> list;
        public PageInfo page;
    }
}
