/*
 * Submits a receipt image for an order, given the order id and the image string, with a response
 * that holds a status.
 */
package com.cyrivel.muniu.entity.protocol;

public class ProOrderReceipt extends BaseProtocol {
    public ProOrderReceipt(String oSid, String receiptImg) {
        req.params = new ProOrderReceiptReq(oSid, receiptImg);
        respType = ProOrderReceiptResp.class;
        path = "https://rest.example/Order/Order/submitreceipt";
    }

    private class ProOrderReceiptReq {
        public String o_sid;
        /**
         * receipt_img is a plain String; this class does not say whether it holds a path or
         * encoded data.
         */
        public String receipt_img;

        public ProOrderReceiptReq(String o_sid, String receipt_img) {
            this.o_sid = o_sid;
            this.receipt_img = receipt_img;
        }
    }

    public class ProOrderReceiptResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
