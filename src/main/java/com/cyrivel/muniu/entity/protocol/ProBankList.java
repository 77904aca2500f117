/*
 * Fetches all bank cards without params; the reply lists BankInfo entries under data.bank_cards.
 */
package com.cyrivel.muniu.entity.protocol;

import com.cyrivel.muniu.entity.BankInfo;

import java.util.List;

public class ProBankList extends BaseProtocol {

	public ProBankList() {
		respType = ProBankListResp.class;
		path = "https://rest.muniu56.com/User/BankCard/getall";
	}

	public class ProBankListResp extends BaseResponse {
		public Data data;
	}

	public class Data {
		public List<BankInfo> bank_cards;
	}
}
