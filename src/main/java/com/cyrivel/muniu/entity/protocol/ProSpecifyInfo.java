/*
 * Looks up a driver by account and returns driver info with bank cards and trucks. Each truck
 * carries its own list of gas cards, so cards are reached through the truck they belong to.
 */
package com.cyrivel.muniu.entity.protocol;

import java.util.ArrayList;

public class ProSpecifyInfo extends BaseProtocol {
    public ProSpecifyInfo(String uAccount) {
        req.params = new ProSpecifyInfoReq(uAccount);
        respType = ProSpecifyInfoResp.class;
        path = "https://rest.example/User/Driver/getInfoByAccount";
    }

    private class ProSpecifyInfoReq {
        public String u_account;

        public ProSpecifyInfoReq(String u_account) {
            this.u_account = u_account;
        }
    }

    public class ProSpecifyInfoResp extends BaseResponse {
        public Data data;
    }

    public class Data {
        /**
         * Both lists are ArrayLists with no initial value, so either one may be null when the
         * response leaves it out.
         */
        public ArrayList<BankCardList> bank_card_list;
        public ArrayList<TruckList> truck_list;
        public DriverInfo driver_info;
    }

    public class DriverInfo {
        public String u_name;
        public String u_sid;
        public String u_account;
    }

    public class BankCardList {
        public String bc_name;
        public String bc_card_code;
        public String bc_credit_name;
        public String bc_province_city;
        public String bc_sid;
    }

    public class TruckList {
        public String t_front_plate;
        public String t_isaudit;
        public String t_sid;
        public String ts_is_lock;
        /**
         * gas_cards starts as an empty list, so code that builds a TruckList itself can add cards
         * without a null check.
         */
        public ArrayList<GasCards> gas_cards = new ArrayList<>();
    }

    /**
     * GasCards is static, so it can be created without a ProSpecifyInfo instance, unlike the other
     * nested classes.
     */
    public static class GasCards {
        public String gc_prov_name;
        public String gc_oil_com_name;
        public String gc_card_no;
        public String gc_isaudit;
        public String gc_sid;
    }
}
