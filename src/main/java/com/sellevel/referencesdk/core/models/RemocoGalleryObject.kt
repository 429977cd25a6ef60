/*
 * Parcelable gallery entry holding an optional URL and label plus an image-or-album type, written
 * to a Parcel as three strings.
 */
package com.sellevel.referencesdk.core.models

import android.os.Parcel
import android.os.Parcelable

data class RemocoGalleryObject(
    val url: String?,
    val label: String?,
    val remocoGalleryObjectType: RemocoGalleryObjectType
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them. A null type string falls back to
     * IMAGE, while an unknown name makes valueOf throw IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        RemocoGalleryObjectType.valueOf(parcel.readString()
            ?: RemocoGalleryObjectType.IMAGE.name)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(label)
        parcel.writeString(remocoGalleryObjectType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RemocoGalleryObject> {
        override fun createFromParcel(parcel: Parcel): RemocoGalleryObject {
            return RemocoGalleryObject(parcel)
        }

        override fun newArray(size: Int): Array<RemocoGalleryObject?> {
            return arrayOfNulls(size)
        }
    }

}
