/*
 * Holds the start and destination of a route as public string fields: the ids, names, city codes
 * and city names of each end, plus an ag_sid.
 */
package com.cyrivel.muniu.entity;

public class AddressGPSInfo {

	public String ag_start_id;

	public String ag_desti_id;

	public String ag_start_name;

	public String ag_desti_name;

	public String ag_sid;

	public String ag_start_city_code;
	
	public String ag_desti_city_code;

	public String ag_start_city_name;
	
	public String ag_desti_city_name;
}
