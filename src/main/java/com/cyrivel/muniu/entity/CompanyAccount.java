/*
 * A serializable company summary of balance, name, logo and id, all stored as strings. One
 * constructor sets only the balance.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

/**
 * 沐牛项目：企业信息
 */
public class CompanyAccount implements Serializable {

	// 余额
	public String amount;
	
	// 公司名称
	public String name;
	
	// 公司logo
	public String logo;
	
	// 公司id
	public String sid;
	
	public CompanyAccount(){
		
	}
	
	public CompanyAccount(String amount){
		this.amount = amount;
	}
	
	
}
