/*
 * Fetches the certificate kinds for one numeric type, sent as params.type. The reply returns
 * CertInfo entries under data.certificates.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.CertInfo;

import java.util.List;

public class ProAllCertificate extends BaseProtocol {

	public ProAllCertificate(int type) {
		req.params = new ProAllCertificateReq(type);
		respType = ProAllCertificateResp.class;
		path = "https://rest.muniu56.com/Initial/Certificate/gettypebyutype";
	}

	@SuppressWarnings("unused")
	private class ProAllCertificateReq {
		/**
		 * The field name becomes the JSON key read by the server.
		 */
		public int type;

		public ProAllCertificateReq(int type) {
			this.type = type;
		}
	}

	public class ProAllCertificateResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<CertInfo> certificates; // 证件
	}
}
