/*
 * Loads the app configuration without params. The reply carries update details for each platform,
 * a customer service phone, an image host and a list of ads with image and link. Each block is
 * parsed into its own inner class under data.
 */
package com.cyrivel.muniu.entity.protocol;

import java.util.List;

public class ProAllConfig extends BaseProtocol {

	public ProAllConfig() {

		respType = ProAllConfigResp.class;
		path = "https://rest.muniu56.com/Initial/Config/getconfig";
	}

	public class ProAllConfigResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public IosUpdata ios_updata;
		public AndriodUpdata andriod_updata;
		public AdminInfo admin_info;
		public Host host;
		public List<MainAd> main_ad;
	}

	public class IosUpdata {
		public String versions;
		public int is_force;
		public String download;
		public String message;
	}

	/**
	 * versions is an int here but a String in IosUpdata, so the two update blocks expect different
	 * JSON value types.
	 */
	public class AndriodUpdata {
		public int versions;
		public int is_force;
		public String download;
		public String message;
	}

	public class AdminInfo {
		public String customer_services_phone;
	}

	public class Host {
		/**
		 * Holds the host value returned under data.host.img.
		 */
		public String img;
	}

	public class MainAd {
		public String img;
		public String url;
	}
}
