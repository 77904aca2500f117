/*
 * Bundles one order's data: the main order, carriers, contacts, route addresses, oil card records,
 * organization info, and the lists of loading and unloading sites. getUnloadGoodsAddress builds a
 * numbered unloading address text, one entry per line. It starts from the route's destination name
 * and adds the order's second and third destinations only for contract orders.
 */
package com.cyrivel.muniu.entity;

import android.text.TextUtils;

import java.util.List;

public class OrderDetailInfo {

    // 订单主表信息
    public OrderInfo order;

    // 物流商信息表
    public List<OrderCarrierInfo> order_carrier;

    // 联系人表
    public List<OrderSendorReceivorInfo> order_sendor_receivor;

    // 地址表
    public AddressGPSInfo address_gps;

    public List<OrderOilCardAllInfo> order_oil_card_all;

    // 云企业源机构信息表
    public LCInfo lc_info;

    // 装货地列表
    private List<ContactSite> order_start_address_list;

    public List<ContactSite> getOrder_start_address_list() {
        return order_start_address_list;
    }

    public void setOrder_start_address_list(List<ContactSite> order_start_address_list) {
        this.order_start_address_list = order_start_address_list;
    }

    // 卸货地列表
    private List<ContactSite> order_desti_address_list;

    public List<ContactSite> getOrder_desti_address_list() {
        return order_desti_address_list;
    }

    public void setOrder_desti_address_list(List<ContactSite> order_desti_address_list) {
        this.order_desti_address_list = order_desti_address_list;
    }

    public String getUnloadGoodsAddress() {
        StringBuffer sb = new StringBuffer("");
        // The next number to print. Each appended entry raises it, so "index > 1" means an entry
        // is already written and a newline must come first.
        int index = 1;
        if (address_gps != null && !TextUtils.isEmpty(address_gps.ag_desti_name)) {
            sb.append(index++);
            sb.append(".");
            sb.append(address_gps.ag_desti_name);
        }

        // Example: destination "A" on a contract order with second destination "B" and an empty
        // third gives "1.A\n2.B". Without "A", "B" is numbered 1. A non-contract order gives at
        // most "1.A", or an empty string.
        if (order != null && order.isContractOrder()) {
            if (!TextUtils.isEmpty(order.getSecond_desti_address())) {
                if (index > 1) {
                    sb.append("\n");
                }
                sb.append(index++);
                sb.append(".");
                sb.append(order.getSecond_desti_address());
            }

            if (!TextUtils.isEmpty(order.getThird_desti_address())) {
                if (index > 1) {
                    sb.append("\n");
                }
                // Nothing follows the third entry, so the counter is not raised here.
                sb.append(index);
                sb.append(".");
                sb.append(order.getThird_desti_address());
            }
        }
        return sb.toString();
    }

}
