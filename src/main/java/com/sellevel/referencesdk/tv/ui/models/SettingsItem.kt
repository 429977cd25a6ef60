/*
 * A parcelable triple of nullable strings for one settings entry, written and read in the order
 * type, title, value.
 */
package com.sellevel.referencesdk.tv.ui.models

import android.os.Parcel
import android.os.Parcelable

data class SettingsItem(val type: String?, val title: String?, val value: String?) : Parcelable {
    /**
     * Must read in exactly the order writeToParcel writes, because all three fields are strings
     * and swapped reads would silently swap the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettingsItem> {
        override fun createFromParcel(parcel: Parcel): SettingsItem {
            return SettingsItem(parcel)
        }

        override fun newArray(size: Int): Array<SettingsItem?> {
            return arrayOfNulls(size)
        }
    }
}
