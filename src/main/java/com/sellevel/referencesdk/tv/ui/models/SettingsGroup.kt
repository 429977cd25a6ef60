/*
 * A titled list of settings items that can travel through a Parcel. The secondary constructor
 * reads the fields back in the order writeToParcel writes them: the title first, then the typed
 * list.
 */
package com.sellevel.referencesdk.tv.ui.models

import android.os.Parcel
import android.os.Parcelable

class SettingsGroup (
    val title: String?,
    val items: ArrayList<SettingsItem>
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(SettingsItem.CREATOR) as ArrayList<SettingsItem>
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // Each item is written by SettingsItem's own writeToParcel.
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettingsGroup> {
        override fun createFromParcel(parcel: Parcel): SettingsGroup {
            return SettingsGroup(parcel)
        }

        override fun newArray(size: Int): Array<SettingsGroup?> {
            return arrayOfNulls(size)
        }
    }
}
