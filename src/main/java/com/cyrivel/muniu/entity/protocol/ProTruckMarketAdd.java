/*
 * Publishes a new truck offer. The constructor passes all six arguments straight into the request
 * body in the same order. The reply returns tm_sid, whose value also serves as a result code.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.ContactInfo;

import java.util.List;

/**
 * 新增车源
 */
public class ProTruckMarketAdd extends BaseProtocol {
    private class ProTruckMarketAddReq {
        public int mainline_id; //线路
        public int t_sid;//车辆sid
        public String accept_time; //期望接货时间
        public int bid;      //挂靠运费
        public String memo;  //其它

        /**
         * Stored as given, so a null list stays null in the request.
         */
        public List<ContactInfo> carrier_data;//外部承运商列表

        public ProTruckMarketAddReq(int mainline_id, int t_sid, String accept_time, int bid, String memo, List<ContactInfo> carrier_data) {
            this.mainline_id = mainline_id;
            this.t_sid = t_sid;
            this.accept_time = accept_time;
            this.bid = bid;
            this.memo = memo;
            this.carrier_data = carrier_data;
        }
    }

    public class ProTruckMarketAddResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        /**
         * The name suggests an offer sid, but compare it with the listed codes before using it,
         * since -1 and 0 both mean failure.
         */
        public int tm_sid;//-1:车辆在线承运中，0：数据插入失败，1：成功
    }

    public ProTruckMarketAdd(int mainline_id, int t_sid, String accept_time, int bid, String memo, List<ContactInfo> carrier_data) {
        req.params = new ProTruckMarketAddReq(mainline_id, t_sid, accept_time, bid, memo, carrier_data);
        respType = ProTruckMarketAddResp.class;
        path = "https://rest.muniu56.com/Truck/TruckMarket/createdata";
    }
}
