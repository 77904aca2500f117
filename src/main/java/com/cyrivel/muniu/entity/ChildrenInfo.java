package com.cyrivel.muniu.entity;

import java.io.Serializable;

/**
 * Subsidiary settings; mnb_islimit uses 1 and 2, not 1 and 0.
 */
public class ChildrenInfo implements Serializable {
	// 子公司ID（注册时返回的ID）
	public int lc_sid;
	// 是否受限 1:是，2:否
	public int mnb_islimit;
	// 最大分发金额
	public String mnb_max_amount;
	// 子公司名称
	public String lc_name;
}
