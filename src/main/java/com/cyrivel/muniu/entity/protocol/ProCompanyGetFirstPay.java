/*
 * Fetches the first payment record for an order by its o_uuid. The reply holds one PayInfo under
 * data.ioc_info. Access goes through getters that never return null.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.PayInfo;

public class ProCompanyGetFirstPay extends BaseProtocol {

    public ProCompanyGetFirstPay(String o_uuid) {
        req.params = new ProCompanyGetFirstPayReq(o_uuid);
        respType = ProCompanyGetFirstPayResp.class;
        path = "https://rest.muniu56.com/Order/InOutCome/getfirstpay";
    }

    public class ProCompanyGetFirstPayResp extends BaseResponse {
        private Data data;

        /**
         * When data is missing, this returns a fresh empty Data without storing it, so each call
         * makes a new object and changes to it are lost.
         */
        public Data getData() {
            if (data == null) {
                return new Data();
            }
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public class Data {
        private PayInfo ioc_info;

        /**
         * Returns a new empty PayInfo when ioc_info is absent. It is not stored, so
         * getData().getIoc_info() on a reply without data yields throwaway objects every time.
         */
        public PayInfo getIoc_info() {
            if (ioc_info == null) {
                return new PayInfo();
            }
            return ioc_info;
        }

        public void setIoc_info(PayInfo ioc_info) {
            this.ioc_info = ioc_info;
        }
    }

    private class ProCompanyGetFirstPayReq {
        /**
         * Serialized as params.o_uuid.
         */
        public String o_uuid;

        public ProCompanyGetFirstPayReq(String o_uuid) {
            this.o_uuid = o_uuid;
        }
    }
}
