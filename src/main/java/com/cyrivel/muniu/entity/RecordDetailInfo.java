package com.cyrivel.muniu.entity;

import com.cyrivel.muniu.util.StringUtil;

public class RecordDetailInfo {

    /**
     * o_sid : 69fa78c1-8e5d-48b3-bb7d-44d1ca3b5d60
     * o_ml_start_name : 广州市
     * o_com_id : A10000001
     * o_uuid : 10010170310332622
     * o_final_bid : 1000
     * u_sid : 4632828
     * o_com_name : 马牛
     * o_status_name : 已完成
     * com_contact_phone :
     * o_ml_desti_name : 上海市
     * o_deal_time : 1490940973
     */
    public String o_sid;
    // 马前板号
    public String o_front_plate;
    // 起始地
    public String o_ml_start_name;
    // 平台标识
    public String o_com_id;
    // 60位订单编号
    public String o_uuid;
    // 订单运费
    public String o_final_bid;
    public String u_sid;

    // A10000001：马牛（货主）; A10000002：马甲（司机）; A10000003：马工（小哥）;A10000004: 联众物流
    public String o_com_name;

    // 最后更新的订单状态名称
    public String o_status_name;
    public String com_contact_phone;
    // 目的地
    public String o_ml_desti_name;
    // 交易时间
    public long o_deal_time;


    // 订单类型 1普通 2专线 3包月 4挂靠
    private int o_type;

    /**
     * Only o_type 3 counts as a contract order; types 1, 2 and 4 do not.
     */
    public boolean isContractOrder() {
        return o_type == 3;
    }

    private double contract_gas_card_fee;
    private double contract_etc_card_fee;

    /**
     * Contract orders show the gas and ETC fees, each passed through StringUtil.double2decimal2.
     * All other orders show o_final_bid unchanged, so a null value appears as "订单运费：¥null".
     */
    public String getMoneyStr() {
        StringBuffer sb = new StringBuffer("");
        if (isContractOrder()) {
            sb.append("油费：¥");
            sb.append(StringUtil.double2decimal2(contract_gas_card_fee));
            sb.append("  ");
            sb.append("ETC费：¥");
            sb.append(StringUtil.double2decimal2(contract_etc_card_fee));
        } else {
            sb.append("订单运费：¥");
            sb.append(o_final_bid);
        }
        return sb.toString();
    }


    /**
     * o_driver_name : //司机名字
     * o_driver_phone : //司机电话
     * t_sid : 5be99895-ac6c-4481-99f7-44a13ca44624 //车辆id
     */

    public String o_driver_name;
    public String o_driver_phone;
    public String t_sid;
}
