/*
 * Describes a release's title, version and list of features, and makes it Parcelable so it can be
 * passed between Android components.
 */
package com.sellevel.referencesdk.core.models.appupdates

import android.os.Parcel
import android.os.Parcelable

data class WhatsNew(
    val title: String?,
    val version: String?,
    val features: List<Feature>
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them, and turns a null list into an
     * empty ArrayList so features is never null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Feature.CREATOR) ?: ArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(version)
        // Writes each Feature through its own writeToParcel, matching
        // createTypedArrayList(Feature.CREATOR) on the read side.
        parcel.writeTypedList(features)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WhatsNew> {
        override fun createFromParcel(parcel: Parcel): WhatsNew {
            return WhatsNew(parcel)
        }

        override fun newArray(size: Int): Array<WhatsNew?> {
            return arrayOfNulls(size)
        }
    }
}
