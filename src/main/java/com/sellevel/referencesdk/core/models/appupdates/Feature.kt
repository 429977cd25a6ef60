/*
 * Describes one feature with optional title, description and thumbnail, and makes it Parcelable so
 * it can travel inside Android parcels, including the typed list in WhatsNew.
 */
package com.sellevel.referencesdk.core.models.appupdates

import android.os.Parcel
import android.os.Parcelable

data class Feature(
    val title: String?,
    val description: String?,
    val thumbnail: String?
) : Parcelable {

    /**
     * Reads the three strings in the order writeToParcel writes them; reordering either side would
     * put values in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(thumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets readers such as createTypedArrayList rebuild Feature items from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Feature> {
        override fun createFromParcel(parcel: Parcel): Feature {
            return Feature(parcel)
        }

        override fun newArray(size: Int): Array<Feature?> {
            return arrayOfNulls(size)
        }
    }
}
