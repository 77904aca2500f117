/*
 * Builds a request to create a main line between a start code and a destination code.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.LineInfo;

public class ProLineAdd extends BaseProtocol {
    public ProLineAdd(String startCode, String destiCode) {
        req.params = new ProLineAddReq(startCode, destiCode);
        respType = ProLineAddResp.class;
        path = "https://rest.example/Logistics/MainLine/createdata";
    }

    private class ProLineAddReq {
        public String ml_start_code;
        public String ml_desti_code;

        public ProLineAddReq(String ml_start_code, String ml_desti_code) {
            this.ml_start_code = ml_start_code;
            this.ml_desti_code = ml_desti_code;
        }
    }

    public class ProLineAddResp extends BaseResponse {
        /**
         * Here data is a LineInfo itself rather than a Data wrapper, so callers read the new line
         * straight from it.
         */
        public LineInfo data;
    }
}
