/*
 * A RemocoObject that keeps its "data" payload as a string instead of mapping it to fields, and
 * that also supports Parcel round trips.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.parseObject
import org.json.JSONObject

class LibraryExternal : RemocoObject {

    var data: String?

    companion object CREATOR : Parcelable.Creator<LibraryExternal> {
        const val TYPE = "LibraryExternal"
        override fun createFromParcel(parcel: Parcel): LibraryExternal {
            return LibraryExternal(parcel)
        }

        override fun newArray(size: Int): Array<LibraryExternal?> {
            return arrayOfNulls(size)
        }
    }

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        // The string template turns the parsed object into text; if parseObject yields null, the
        // stored value is the text "null" rather than a null reference.
        data = "${jsonObject.parseObject("data")}"
    }

    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The base fields are written first, then data, matching the read order in the Parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(this.data)
    }
}
