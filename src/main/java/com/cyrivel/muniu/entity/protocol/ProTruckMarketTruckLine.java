/*
 * Fetches the current user's trucks, lines, bank cards and saved memo texts in a single reply,
 * with no request parameters. The reply is read into the Data lists below.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.BankInfo;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.TruckInfo;

import java.util.List;

/**
 * 查询我的车辆和线路
 */
public class ProTruckMarketTruckLine extends BaseProtocol {
    public class Memos {
        public String oc_content; //备注内容
    }

    public class Data {
        public List<TruckInfo> trucks;
        public List<LineInfo> mail_lines;//线路列表
        public List<BankInfo> bank_cards;
        /**
         * Each entry holds only the memo text.
         */
        public List<Memos> memos;
    }

    public class ProTruckMarketTruckLineResp extends BaseResponse {
        public Data data;
    }

    public ProTruckMarketTruckLine() {
        respType = ProTruckMarketTruckLineResp.class;
        path = "https://rest.muniu56.com/Truck/TruckMarket/getmytruckandmainline";
    }
}
