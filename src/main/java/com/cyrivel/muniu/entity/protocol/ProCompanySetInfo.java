/*
 * Builds the call that updates the company profile at modifymyinfo. It sends a CompanyInfo and its
 * certificate list together in one request, and the reply reports an integer status.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.entity.CompanyInfo;

import java.util.List;

public class ProCompanySetInfo extends BaseProtocol {
    public ProCompanySetInfo(CompanyInfo company, List<CertInfo> certificates) {
        req.params = new ProCompanyModifyReq(company, certificates);
        respType = ProCompanySetInfoResp.class;
        path = "https://api.freight-app.example/Logistics/Company/modifymyinfo";
    }

    private class ProCompanyModifyReq {
        public CompanyInfo company;
        /**
         * Both references are stored as given, so a null or empty certificate list is passed
         * through. Later changes to either object also show through these fields.
         */
        public List<CertInfo> certificates;

        public ProCompanyModifyReq(CompanyInfo company, List<CertInfo> certificates) {
            this.company = company;
            this.certificates = certificates;
        }
    }

    public class ProCompanySetInfoResp extends BaseProtocol.BaseResponse {
        public Data data;
    }

    public class Data {
        public int status;
    }
}
