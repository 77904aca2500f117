/*
 * A serializable pair of balance amounts, both kept as strings.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class ChildrenAnount implements Serializable {
	// 子公司总余额
	public String mnbb_available_amount;
	// 可用余额
	public String mnbb_transfer_amount;
}
