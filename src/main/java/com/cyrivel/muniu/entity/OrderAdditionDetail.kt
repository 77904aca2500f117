/*
 * Describes one editable field of an addition entry. Gson fills its label, hint, value and type
 * from JSON, inputType maps the type to an Android input type, and it travels in Parcels as four
 * strings.
 */
package com.cyrivel.muniu.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.InputType

import com.google.gson.annotations.SerializedName

/**
 * title accepts either con_key or name from JSON. value and type are var, so they can change after
 * parsing.
 */
data class OrderAdditionDetail(
        @SerializedName(value = "con_key", alternate = arrayOf("name"))
        val title: String = "",
        @SerializedName("placeholder")
        val hint: String = "",
        @SerializedName("con_value")
        var value: String = "",
        @SerializedName("type")
        var type: String = ""
) : Parcelable {

    /**
     * Reads title, hint, value and type in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(hint)
        writeString(value)
        writeString(type)
    }

    override fun describeContents() = 0

    val inputType: Int
        get() {
            // For example, "float" yields TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL and "int"
            // yields plain numbers. Any other value, including an empty type, falls back to text
            // input.
            return when (type) {
                "int" -> InputType.TYPE_CLASS_NUMBER
                "float" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                else -> InputType.TYPE_CLASS_TEXT
            }
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderAdditionDetail> = object : Parcelable.Creator<OrderAdditionDetail> {
            override fun createFromParcel(source: Parcel): OrderAdditionDetail = OrderAdditionDetail(source)
            override fun newArray(size: Int): Array<OrderAdditionDetail?> = arrayOfNulls(size)
        }
    }
}
