/*
 * Wraps a LibraryExternal as a parcelable RemocoObject that exposes a title, a description and an
 * image URL taken from the item's JSON data. One constructor builds it from a LibraryExternal, and
 * the other restores it from a Parcel. writeToParcel writes the three fields after the
 * superclass's fields, in the same order that the Parcel constructor reads them back.
 */
package com.sellevel.referencesdk.core.models

import android.os.Parcel
import android.os.Parcelable

import com.sellevel.remocosdk.network.models.response.LibraryExternal
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.utils.parseString

import org.json.JSONException
import org.json.JSONObject

internal open class RemocoExternal : RemocoObject {

    var title: String?=null
    var description: String?=null
    var imageUrl: String?=null

    constructor(parcel: Parcel) : super(parcel) {
        title = parcel.readString()
        description = parcel.readString()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
    }

    companion object CREATOR : Parcelable.Creator<RemocoExternal> {
        private const val TITLE = "title"
        private const val DESCRIPTION = "description"
        private const val IMAGE_URL = "thumbnail_image"

        override fun createFromParcel(parcel: Parcel): RemocoExternal {
            return RemocoExternal(parcel)
        }

        override fun newArray(size: Int): Array<RemocoExternal?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Gives the superclass the data JSON with type set to LibraryExternal and the external id
     * added, replacing any existing type or id keys. It then parses data a second time to fill the
     * three fields, with imageUrl read from thumbnail_image. Malformed data throws JSONException.
     */
    @Throws(JSONException::class)
    constructor(libraryExternal: LibraryExternal) : super(JSONObject(libraryExternal.data)
        .put("type", "LibraryExternal")
        .put("id", libraryExternal.id)) {
        val obj = JSONObject(libraryExternal.data)
        title = obj.parseString(TITLE)
        description = obj.parseString(DESCRIPTION)
        imageUrl = obj.parseString(IMAGE_URL)
    }
}
