/*
 * Holds one order's public fields plus private fees, flags and goods data, and turns them into
 * display text. The fee getters format with StringUtil and append 元. Each isShow method treats
 * only the value 1 as true. isContractOrder compares o_type with the constant "3", and
 * OrderDetailInfo uses that to decide whether the second and third destinations are listed.
 */
package com.cyrivel.muniu.entity;

import android.text.TextUtils;

import com.cyrivel.muniu.util.StringUtil;

public class OrderInfo {
    // 物流系统流水单号
    public String o_sid;

    // 货主系统流水号
    public String o_com_id;

    // 货主系统账号
    public String o_com_name;

    // 用户ID(注册时云端返回的用户ID)
    public String u_sid;

    // 该订单唯一编号
    public String o_uuid;

    // 调度流水号
    public String o_departure_no;

    // 调度时间
    public String o_departure_time;

    // 该订单的当前状态编码（1：正常调度，2：已到达，3：已装货，4：已送达，5：已回单， 6：已废弃）
    public String o_status_code;

    // 该订单的当前状态名称（1：正常调度，2：已到达，3：已装货，4：已送达，5：已回单， 6：已废弃）
    public String o_status_name;

    // 该订单状态的具体说明
    public String app_status_name;

    // 车牌
    public String o_front_plate;

    // 后车牌
    public String o_back_plate;

    // 预计到达时间 单位为分钟
    public int o_arrive_time;

    // 预计装货时间 单位为分钟
    public int o_loading_time;

    // 订单确认时间 单位为分钟
    public int o_deal_time;

    // 预计卸货时间 单位为分钟
    public int o_time_limit;

    // 单据号,平台订单编号（如：GZD10020140604163626）
    public String o_order_no;

    // 起点名称
    public String o_ml_start_name;

    // 起点CODE
    public String o_ml_start_code;

    // 终点名称
    public String o_ml_desti_name;

    // 终点CODE
    public String o_ml_desti_code;

    // 主线LD编码
    public String o_main_line_id;

    // 是否结束（1：是 0：否）
    public String o_isfinish;

    // 是否需要回单（1：是 0:否）
    public String oc_need_receipt;

    // 回单原图（图片地址，逗号分隔）
    public String o_receipt_img;

    // 结账邮费（次日达司机邮费）
    public String o_d_final_payed;

    // 结账油卡（次日达司机油卡）
    public String o_d_gascard_payed;

    // 结账邮费（次日达物流商邮费）
    public int o_lc_first_payed;

    // 结账油卡（次日达物流商油卡）
    public int o_lc_final_payed;

    /**
     * Whole kilograms. getGoodsDesc always appends it with "kg", even when it is 0.
     */
    private int o_goods_gross_weight; // 货物总重量

    private double o_gas_card_share_fee; // 油卡提成额

    private int o_gas_card_share_rate; // 油卡提成率

    /**
     * The bid as text. getOrderPrice shows "-1" as 面议 and shows nothing when it is null or empty.
     */
    private String o_final_bid;

    private String o_type; // 订单类型

    private String o_original_document_no; // 原始单据号，有可能为null

    private double contract_etc_card_fee; // 合同etc渠道费

    private String o_assign_truck_type_name; // 用车类型

    private String o_goods_name; // 货物名称

    private String o_goods_type_name; // 货物类型

    private String o_real_departure_time; // 真实发车时间

    private int show_goods_send; // 是否显示里程上报

    private int show_goods_arrive; // 是否显示区域上报

    private int show_gas_card_fee; // 是否显示油卡提成渠道费

    private int show_contract_etc_card_fee; // 是否显示合同etc渠道费

    /**
     * Both getGasHandlingCharge and getAllotTruckFeeStr format this field. show_counter_fee
     * decides whether it is shown.
     */
    private double o_counter_fee; // 分配司机费

    private double contract_gas_card_fee; // 合同加油卡渠道费

    private int show_contract_gas_card_fee; // 是否显示合同加油卡渠道费

    private int show_counter_fee; // 是否显示分配司机费

    /** 银行卡费用 */
    private double o_bank_card_fee;

    /** 是否显示银行卡费用 */
    private int show_bank_card_fee;

    /**
     * Shown as an unloading address only when isContractOrder is true. The same holds for
     * third_desti_address.
     */
    private String second_desti_address;

    public String getSecond_desti_address() {
        return second_desti_address;
    }

    public void setSecond_desti_address(String second_desti_address) {
        this.second_desti_address = second_desti_address;
    }

    public String getThird_desti_address() {
        return third_desti_address;
    }

    public void setThird_desti_address(String third_desti_address) {
        this.third_desti_address = third_desti_address;
    }

    private String third_desti_address;

    /**
     * The rate is in 1/10000 and keeps its fraction: 1550 shows "15.5%" and 99 shows "0.99%". The
     * fee follows with 元.
     */
    public String getGasRateDesc() {
        StringBuffer sb = new StringBuffer("");
        // The output reads: the rate text, a % sign, two spaces, 油费：, the fee text and 元.
        sb.append(StringUtil.double2decimal2(o_gas_card_share_rate / 100.0)).append("%").append("  油费：").append(StringUtil.double2decimal(o_gas_card_share_fee)).append("元");
        return sb.toString();
    }

    public String getGasHandlingCharge() {
        // Formats the same o_counter_fee as getAllotTruckFeeStr, so both return the same text.
        return StringUtil.double2decimal(o_counter_fee) + "元";
    }

    public boolean isContractOrder() {
        // The constant comes first, so a null o_type gives false instead of throwing.
        return TYPE_CONTRACT.equals(o_type);
    }

    public static final String TYPE_CONTRACT = "3";

    public String getO_real_departure_time() {
        // Null becomes an empty string, so callers can show the result directly.
        return o_real_departure_time == null ? "" : o_real_departure_time;
    }

    public String getOrderPrice() {
        String price = "";
        // A null or empty bid gives "". "-1" gives 面议. Any other value is shown as it is with 元
        // added, even if it is not numeric; for example "1200" gives "1200元".
        if (!TextUtils.isEmpty(o_final_bid)) {
            if ("-1".equals(o_final_bid)) {
                price = "面议";
            } else {
                price = o_final_bid + "元";
            }
        }
        return price;
    }

    public String getContractETCCardFeeStr() {
        return StringUtil.double2decimal(contract_etc_card_fee) + "元";
    }

    public String getGasCardFeeStr() {
        return StringUtil.double2decimal(o_gas_card_share_fee) + "元";
    }

    public String getContractGasCardFeeStr() {
        return StringUtil.double2decimal(contract_gas_card_fee) + "元";
    }

    public String getBankCardFeeStr() {
        return StringUtil.double2decimal(o_bank_card_fee) + "元";
    }

    public String getAllotTruckFeeStr() {
        return StringUtil.double2decimal(o_counter_fee) + "元";
    }

    public boolean isShowGasCardFee() {
        // The flag fields default to 0, so an order whose flag was never set hides the item. The
        // same rule holds for every isShow method below.
        return show_gas_card_fee == 1;
    }

    public boolean isShowBankCardFee() {
        return show_bank_card_fee == 1;
    }

    public boolean isShowAllotTruckFee() {
        return show_counter_fee == 1;
    }

    public boolean isShowContractGasCardFee() {
        return show_contract_gas_card_fee == 1;
    }

    public boolean isShowContractETCCardFee() {
        return show_contract_etc_card_fee == 1;
    }

    public boolean isShowGoodsSent() {
        return show_goods_send == 1;
    }

    public boolean isShowGoodsArrived() {
        return show_goods_arrive == 1;
    }

    public String getOriginalNo() {
        // Null becomes an empty string. An empty number also returns an empty string.
        return o_original_document_no != null ? o_original_document_no : "";
    }

    public String getGoodsDesc() {
        StringBuffer sb = new StringBuffer("");
        // Example: name "A", empty type and weight 500 give "A 500kg". Each part that is present
        // adds a trailing space, and the weight always ends the text, even with no name or type.
        if (!TextUtils.isEmpty(o_goods_name)) {
            sb.append(o_goods_name);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(o_goods_type_name)) {
            sb.append(o_goods_type_name);
            sb.append(" ");
        }
        sb.append(o_goods_gross_weight).append("kg");
        return sb.toString();
    }
}
