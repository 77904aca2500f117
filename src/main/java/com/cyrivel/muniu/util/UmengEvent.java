/*
 * Holds constant string event ids for car and company logins.
 */
package com.cyrivel.muniu.util;

public class UmengEvent {
	public static final String CAR_LOGIN = "10001";
	public static final String COMPANY_LOGIN = "20001";
}
