package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.parseInt
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

/**
 * Model for an individual Trigger.
 */
class Trigger : RemocoObject {
    /**
     * The trigger target.
     */
    var target: String? = null
    /**
     * Holds the "data.message.type" string that decides which concrete object is built for
     * remocoObject.
     */
    var objectType: String? = null
    /**
     * The time associated with the trigger.
     */
    var time: Int? = null
    /**
     * The [RemocoObject] associated with the trigger.
     */
    var remocoObject: RemocoObject? = null

    /**
     * Instantiate the trigger object from a json representation.
     *
     * @param jsonObject [JSONObject] - The json representation of the trigger.
     */
    constructor(jsonObject: JSONObject) : super(jsonObject) {
        // Target and time come from "data"; the attached object comes from "data.message".
        val dataObject = jsonObject.parseObject("data")

        target = dataObject.parseString("target")
        time = dataObject.parseInt("time")

        val messageObject = dataObject.parseObject("message")
        objectType = messageObject.parseString("type")

        // Only "LibraryMessage" and "LibraryExternal" produce an object; any other or missing type
        // leaves remocoObject null.
        remocoObject = if (objectType == "LibraryMessage") {
            messageObject?.let { LibraryMessage(it) }
        } else if (objectType == "LibraryExternal") {
            messageObject?.let { LibraryExternal(it) }
        } else {
            null
        }
    }

    /**
     * Instantiate the trigger object from a [Parcel] representation.
     *
     * @param source [Parcel] - The parcel representation of the trigger.
     */
    constructor(source: Parcel) : super(source) {
        // The read order must match writeToParcel: target, objectType, time, then the nested
        // object.
        target = source.readString()
        objectType = source.readString()
        // readValue keeps a null time as null instead of turning it into 0.
        time = (source.readValue(Int::class.java.classLoader) as? Int)
        remocoObject = (source.readParcelable(RemocoObject::class.java.classLoader))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeString(target)
        dest.writeString(objectType)
        dest.writeValue(time)
        // writeParcelable also records the concrete class, so readParcelable can rebuild the right
        // subtype.
        dest.writeParcelable(remocoObject, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Trigger> {
        override fun createFromParcel(source: Parcel): Trigger = Trigger(source)

        override fun newArray(size: Int): Array<Trigger?> = Array(size) { null }
    }
}
