/*
 * Parcelable carrier for payment data: an IO code, the order and final freight, a counter fee, the
 * amount to pay and a lock flag. Getters for the order freight, counter fee and amount map null to
 * an empty string, while the IO code and final freight getters may return null. writeToParcel and
 * the Parcel constructor must handle the six fields in the same order for a PayInfo to be rebuilt
 * correctly.
 */
package com.cyrivel.muniu.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo implements Parcelable{
    private String ioc_uuid;             // 	IO码，用于获取支付信息
    private String o_final_bid;             // 	o_counter_fee string “订单运费”传回，改变订单运费，至少为1000以上，取整百数
    private String o_actual_bid;     // 	o_counter_fee string “最终运费”传回，改变最终运费，取整百数
    private String o_counter_fee;       //	o_counter_fee string 柜台费
    private String amount;         // 	amount string “支付金额”传回，改变支付金额，取整百数
    private int amount_lock;       // 	int 是否允许修改金额（0：自营油，可修改 1：云付通，不可修改）

    public String getIoc_uuid() {
        return ioc_uuid;
    }

    public void setIoc_uuid(String ioc_uuid) {
        this.ioc_uuid = ioc_uuid;
    }

    public String getO_final_bid() {
        return o_final_bid == null ? "" : o_final_bid;
    }

    public void setO_final_bid(String o_final_bid) {
        this.o_final_bid = o_final_bid;
    }

    public String getO_actual_bid() {
        return o_actual_bid;
    }

    public void setO_actual_bid(String o_actual_bid) {
        this.o_actual_bid = o_actual_bid;
    }

    public String getO_counter_fee() {
        return o_counter_fee == null ? "" : o_counter_fee;
    }

    public void setO_counter_fee(String o_counter_fee) {
        this.o_counter_fee = o_counter_fee;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getAmount_lock() {
        return amount_lock;
    }

    public void setAmount_lock(int amount_lock) {
        this.amount_lock = amount_lock;
    }

    /**
     * True for every value except 1, so an unset lock (default 0) allows editing.
     */
    public boolean canAmountEdit() {
        return amount_lock != 1;
    }

    public PayInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings then one int; the Parcel constructor reads in exactly this order, so a
        // field added or moved here must move there too or later reads shift onto the wrong
        // fields.
        dest.writeString(this.ioc_uuid);
        dest.writeString(this.o_final_bid);
        dest.writeString(this.o_actual_bid);
        dest.writeString(this.o_counter_fee);
        dest.writeString(this.amount);
        dest.writeInt(this.amount_lock);
    }

    protected PayInfo(Parcel in) {
        this.ioc_uuid = in.readString();
        this.o_final_bid = in.readString();
        this.o_actual_bid = in.readString();
        this.o_counter_fee = in.readString();
        this.amount = in.readString();
        this.amount_lock = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; it delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
