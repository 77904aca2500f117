package com.cyrivel.muniu.entity;

import java.io.Serializable;

/**
 * One transaction record; pay time and uuid are longs, the amount is a string.
 */
public class ChildrenSelf implements Serializable {
	// 订单类型1:会员充值，2:提现，3:运费支出，4:代付运费（新增），5:手续费支出，6:内转支出,7:垫付营销资金,9:转职能组 10:失败解冻金额，11:自营服务费， 12:分发到状态为5,21:巨无霸保险，41:圆通保费
	public int mnbo_type;
	// 应收款 1是
	public int mnbo_is_debt;
	// 付款人姓名
	public String mnbo_pay_name;
	// 付款时间
	public long mnbo_pay_time;
	// 单据描述
	public String memo;
	// 交易记录编号
	public long mnbo_uuid;

	// 虚付/实付 1 实付 2 虚付
	public int mnbo_status;

	// 付款金额
	public String mnbo_amount;
}
