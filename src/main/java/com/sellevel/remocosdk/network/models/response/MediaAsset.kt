/*
 * Builds a media asset model from a JSON response and makes it Parcelable. Source, duration, type
 * and subtype are read from the nested data object, while the top-level id and type go to the base
 * class. Each field is written after the base fields and read back in that same order.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.parseInt
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

class MediaAsset : RemocoObject {

    companion object CREATOR : Parcelable.Creator<MediaAsset> {

        const val TYPE = "LibraryMediaAsset"

        override fun createFromParcel(parcel: Parcel): MediaAsset =
            MediaAsset(parcel)

        override fun newArray(size: Int): Array<MediaAsset?> =
            arrayOfNulls(size)
    }

    var source: String? = null

    var duration: Int? = null

    var mediaAssetType: String? = null

    var mediaAssetSubType: String? = null

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        val data = jsonObject.parseObject(DATA_MEDIA_ASSET)
        source = data.parseString(SOURCE_MEDIA_ASSET)
        duration = data.parseInt(DURATION_MEDIA_ASSET)
        // mediaAssetType reads the nested type key, while the inherited type property keeps the
        // top-level one.
        mediaAssetType = data.parseString(TYPE_MEDIA_ASSET)
        mediaAssetSubType = data.parseString(SUB_TYPE_MEDIA_ASSET)
    }

    @Suppress("NestedBlockDepth")
    constructor(parcel: Parcel) : super(parcel) {
        source = parcel.readString()
        // Duration is written with writeValue, so a null duration survives the round trip instead
        // of becoming a default Int.
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        mediaAssetType = parcel.readString()
        mediaAssetSubType = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The base fields go first to match the order in which super(parcel) reads them in the
        // constructor above.
        super.writeToParcel(parcel, flags)

        parcel.writeString(source)
        parcel.writeValue(duration)
        parcel.writeString(mediaAssetType)
        parcel.writeString(mediaAssetSubType)
    }

    override fun describeContents(): Int = 0
}
