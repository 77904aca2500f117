/*
 * Holds one order addition record that Gson fills from JSON: location, batch number, time, text
 * fields, a list of OrderAdditionImage and a list of OrderAdditionDetail. The record can travel as
 * a Parcelable. The Parcel constructor and writeToParcel must handle the eleven values in exactly
 * the same order. Each nested list goes through its element type's CREATOR.
 */
package com.cyrivel.muniu.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrderAdditionRecord(
        @SerializedName("o_sid") val orderId: Long = 0,
        @SerializedName("cont_code") val code: String = "",
        @SerializedName("cont_name") val name: String = "",
        @SerializedName("con_lng") val longitude: Double = 0.0,
        @SerializedName("con_lat") val latitude: Double = 0.0,
        @SerializedName("con_batch_no") val batchNo: String = "",
        @SerializedName("con_time") val time: String = "",
        @SerializedName("con_desc") val desc: String = "",
        val images: List<OrderAdditionImage> = ArrayList(),
        @SerializedName("front_memo") val remark: String = "",
        @SerializedName("fields") val additionDetail: List<OrderAdditionDetail> = ArrayList(),
) : Parcelable {

    /**
     * The read order is a long, three strings, longitude then latitude, three strings, images,
     * remark and the details. Swapping two same-typed reads would mix up the values without any
     * error.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readDouble(),
            source.readDouble(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(OrderAdditionImage.CREATOR),
            source.readString(),
            source.createTypedArrayList(OrderAdditionDetail.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(orderId)
        writeString(code)
        writeString(name)
        writeDouble(longitude)
        writeDouble(latitude)
        writeString(batchNo)
        writeString(time)
        writeString(desc)
        // writeTypedList writes the size and then each element through its own writeToParcel,
        // which createTypedArrayList undoes on the read side.
        writeTypedList(images)
        writeString(remark)
        writeTypedList(additionDetail)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderAdditionRecord> = object : Parcelable.Creator<OrderAdditionRecord> {
            override fun createFromParcel(source: Parcel): OrderAdditionRecord = OrderAdditionRecord(source)
            override fun newArray(size: Int): Array<OrderAdditionRecord?> = arrayOfNulls(size)
        }
    }
}
