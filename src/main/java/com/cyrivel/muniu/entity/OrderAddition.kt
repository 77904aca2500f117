/*
 * Models one addition-time menu entry that Gson parses from snake_case JSON keys. An entry can
 * nest child entries under menus and carries the input fields for itself. It is Parcelable, and
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them. The
 * companion holds the load and unload key strings.
 */
package com.cyrivel.muniu.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps
 * these defaults for keys missing from the JSON.
 */
data class OrderAddition(
        @SerializedName("cont_sid")
        val contactOrderId: Long = 0,
        @SerializedName("cont_name")
        val name: String = "",
        @SerializedName("cont_code")
        val code: String = "",
        @SerializedName("can_click")
        val isClickable: Boolean = false,
        @SerializedName("menus")
        val additionBranch: List<OrderAddition> = arrayListOf(),
        @SerializedName("cont_key")
        val btnKey: String = "",
        @SerializedName("is_complete")
        val isCompleted: Boolean = false,
        @SerializedName("cont_fields")
        val orderAdditionDetails: List<OrderAdditionDetail> = arrayListOf()
) : Parcelable {

    /**
     * Booleans travel as ints, so 1 is read as true and any other value as false. Children are
     * read with readList and this class's loader, and details are read through
     * OrderAdditionDetail.CREATOR.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            ArrayList<OrderAddition>().apply { source.readList(this, OrderAddition::class.java.classLoader) },
            source.readString(),
            1 == source.readInt(),
            source.createTypedArrayList(OrderAdditionDetail.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(contactOrderId)
        writeString(name)
        writeString(code)
        // Writes 1 for true and 0 for false, which matches the 1 == readInt() test when reading.
        writeInt((if (isClickable) 1 else 0))
        writeList(additionBranch)
        writeString(btnKey)
        writeInt((if (isCompleted) 1 else 0))
        writeTypedList(orderAdditionDetails)
    }

    override fun describeContents() = 0

    companion object {
        val TIME_LOAD = "load_counter"//装货
        val TIME_UNLOAD = "unload_counter"//卸货

        @JvmField
        val CREATOR: Parcelable.Creator<OrderAddition> = object : Parcelable.Creator<OrderAddition> {
            override fun createFromParcel(source: Parcel): OrderAddition = OrderAddition(source)
            override fun newArray(size: Int): Array<OrderAddition?> = arrayOfNulls(size)
        }
    }
}
