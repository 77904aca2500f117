/*
 * Holds an order id and a moment in epoch milliseconds, formats the moment for display through
 * TimeUtil, and passes between Android components as a Parcelable.
 */
package com.cyrivel.muniu.entity

import android.os.Parcel
import android.os.Parcelable

import com.cyrivel.muniu.util.TimeUtil

import java.util.Date

data class AdditionTime(val orderId: Long, val timeMillis: Long) : Parcelable {

    /**
     * Reads the two longs in the order writeToParcel writes them; changing one order without the
     * other would swap id and time.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong()
    )

    val dateStr: String
        get() = TimeUtil.dateToStr(Date(timeMillis))


    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(orderId)
        writeLong(timeMillis)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdditionTime> = object : Parcelable.Creator<AdditionTime> {
            override fun createFromParcel(source: Parcel): AdditionTime = AdditionTime(source)
            override fun newArray(size: Int): Array<AdditionTime?> = arrayOfNulls(size)
        }
    }
}
