/*
 * Carries one image path, read by Gson from the "con_value" key, plus a flag, and sends both
 * across Android components through a Parcel.
 */
package com.cyrivel.muniu.entity

import android.os.Parcel
import android.os.Parcelable

import com.cyrivel.muniu.util.Contants
import com.google.gson.annotations.SerializedName

data class OrderAdditionImage(
        @SerializedName("con_value") val url: String = "",
        val isInitial: Boolean = true,
) : Parcelable {
    /**
     * Built anew on each read by joining IMAGE_HOST, a slash and url; for example, url "a.jpg"
     * gives IMAGE_HOST + "/a.jpg".
     */
    val imageUrl get() = Contants.IMAGE_HOST + "/" + url

    /**
     * Reads the values in the same order writeToParcel writes them, and the flag comes back true
     * only for the int 1.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeInt((if (isInitial) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderAdditionImage> = object : Parcelable.Creator<OrderAdditionImage> {
            override fun createFromParcel(source: Parcel): OrderAdditionImage = OrderAdditionImage(source)
            override fun newArray(size: Int): Array<OrderAdditionImage?> = arrayOfNulls(size)
        }
    }
}
