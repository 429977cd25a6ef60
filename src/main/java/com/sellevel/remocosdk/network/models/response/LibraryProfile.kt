/*
 * Maps a profile payload from a JSON response into typed fields and carries them across processes
 * through Parcel. The JSON constructor lets the base class take the raw text plus the top-level id
 * and type, then reads the profile fields from the nested data object. The Parcel constructor and
 * writeToParcel must both keep the base fields first and the profile fields in one fixed order.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.parseInt
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

class LibraryProfile : RemocoObject {

    companion object CREATOR : Parcelable.Creator<LibraryProfile> {

        const val TYPE = "LibraryProfile"

        override fun createFromParcel(parcel: Parcel): LibraryProfile =
            LibraryProfile(parcel)

        override fun newArray(size: Int): Array<LibraryProfile?> =
            arrayOfNulls(size)
    }

    var bio: String? = null

    var eventCount: Int? = null

    var profileType: String? = null

    var subType: String? = null

    var name: String? = null

    var thumbnailImage: String? = null

    constructor(jsonObject: JSONObject) : super(jsonObject) {

        // profileType comes from the type key inside this nested object, which is separate from
        // the top-level type that the base class stores.
        val data = jsonObject.parseObject(DATA_LIBRARY_PROFILE)
        eventCount = data.parseInt(EVENT_COUNT_LIBRARY_PROFILE)
        name = data.parseString(NAME_LIBRARY_PROFILE)
        thumbnailImage = data.parseString(THUMBNAIL_LIBRARY_PROFILE)
        profileType = data.parseString(TYPE_LIBRARY_PROFILE)
        subType = data.parseString(SUB_TYPE_LIBRARY_PROFILE)
        // The bio text sits one level deeper, under the text key of the bio object.
        bio = data.parseObject(BIO_LIBRARY_PROFILE).parseString(BIO_TEXT_LIBRARY_PROFILE)
    }

    @Suppress("NestedBlockDepth")
    constructor(parcel: Parcel) : super(parcel) {

        bio = parcel.readString()
        // readValue pairs with writeValue in writeToParcel, so a null event count comes back as
        // null rather than as a default number.
        eventCount = parcel.readValue(Int::class.java.classLoader) as? Int
        profileType = parcel.readString()
        subType = parcel.readString()
        name = parcel.readString()
        thumbnailImage = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // The base strings go first because super(parcel) reads them before this class reads its
        // own fields.
        super.writeToParcel(parcel, flags)
        parcel.writeString(bio)
        parcel.writeValue(eventCount)
        parcel.writeString(profileType)
        parcel.writeString(subType)
        parcel.writeString(name)
        parcel.writeString(thumbnailImage)
    }

    override fun describeContents(): Int = 0
}
