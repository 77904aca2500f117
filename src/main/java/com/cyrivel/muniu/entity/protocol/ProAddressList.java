/*
 * Asks for the child areas of one area code. The code goes out as params.code, and the reply's
 * data.areas holds the AreaInfo list.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.AreaInfo;

import java.util.List;

public class ProAddressList extends BaseProtocol {

    public ProAddressList(String code) {
        // Gson uses field names as JSON keys, so the private class's field name code is the key
        // the server sees.
        req.params = new ProAddressListReq(code);
        respType = ProAddressListResp.class;
        path = "https://rest.muniu56.com/Initial/area/getChildByCode";
    }

    @SuppressWarnings("unused")
    private class ProAddressListReq {
        public String code;

        public ProAddressListReq(String code) {
            this.code = code;
        }
    }

    public class ProAddressListResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public List<AreaInfo> areas;
    }

}
