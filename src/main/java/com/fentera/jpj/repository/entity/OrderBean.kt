package com.fentera.jpj.repository.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A paid order that can be invoiced; money is in cents. isChecked is the row's tick on the order
 * page and travels with the order to the invoice form.
 */
class OrderBean(
    @SerializedName("orderNumber") var orderNumber: String? = null,
    @SerializedName("money") var money: Long? = null,
    var isChecked: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNumber)
        parcel.writeValue(money)
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OrderBean> {
        override fun createFromParcel(parcel: Parcel): OrderBean = OrderBean(parcel)

        override fun newArray(size: Int): Array<OrderBean?> = arrayOfNulls(size)
    }
}
