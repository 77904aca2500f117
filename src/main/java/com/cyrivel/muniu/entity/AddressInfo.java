/*
 * Holds one address as province, city, district and street codes and names. The nested event pairs
 * such an address with a flag that tells whether loading finished.
 */
package com.cyrivel.muniu.entity;

public class AddressInfo {

	public String coa_name;
	public int coa_prov_code;
	public String coa_prov_name;
	public int coa_city_code;
	public String coa_city_name;
	public String coa_district_code;
	public String coa_district_name;
	public String coa_street_code;
	public String coa_street_name;
	public String coa_sid;
	
	public static class AddressInfoEvent{
		public AddressInfoEvent(boolean loadFlag,AddressInfo info) {
			this.loadFlag=loadFlag;
			this.info=info;
		}
		public boolean loadFlag;//true:代表位置加载完毕   false:加载失败或位置还未加载
		/**
		 * The constructor stores whatever it is given, so this can be set even when loadFlag is
		 * false.
		 */
		public AddressInfo info;
	}
}
