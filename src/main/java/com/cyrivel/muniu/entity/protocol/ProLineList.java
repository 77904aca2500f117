/*
 * Fetches every main line for the current user; the constructor leaves req.params untouched and
 * only sets respType and path.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.LineInfo;

import java.util.List;

public class ProLineList extends BaseProtocol {
    public ProLineList() {
        respType = ProLineListResp.class;
        path = "https://rest.example/Logistics/MainLine/getallfromme";
    }

    public class ProLineListResp extends BaseResponse {
        public Data data;
    }

    /**
     * Unlike most Data classes here, this one is static, so it can be created without a protocol
     * instance.
     */
    public static class Data {
        public List<LineInfo> mail_lines;
    }
}
