/*
 * Models one slot of the plan: the title and synopsis from the display object, the start text and
 * duration from the time object, plus resources and relationships. The end of the slot is not
 * stored; endDate computes it from those two fields on every read. The Parcel constructor reads
 * back, in the same order, exactly the fields writeToParcel writes, and endDate needs nothing
 * extra because it is derived.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.DateFormatUtils
import com.sellevel.remocosdk.utils.JsonHelper
import com.sellevel.remocosdk.utils.parseLong
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import com.sellevel.remocosdk.utils.parseStringMap
import org.json.JSONObject
import java.util.Date

/**
 * An event of the plan (the linear schedule), read from the "data" object of the JSON: its time
 * slot under "data.time", the title and synopsis shown for it under "data.display", and the
 * "asset" and "series" it belongs to under "data.relationships".
 */
class PlanEvent : RemocoObject {

    companion object CREATOR : Parcelable.Creator<PlanEvent> {

        override fun createFromParcel(parcel: Parcel): PlanEvent =
            PlanEvent(parcel)

        override fun newArray(size: Int): Array<PlanEvent?> =
            arrayOfNulls(size)
    }

    var title: String? = null
    var synopsis: String? = null
    /**
     * Kept as the text from the response; endDate parses it with the DISPLAY format each time it
     * is read.
     */
    var startDate: String? = null

    /**
     * In seconds.
     */
    var duration: Long? = null
    var resources = HashMap<String, String>()
    var relationships = HashMap<String, Any>()

    /**
     * The start plus the duration, in the same text form; null when either is missing or the start
     * does not parse.
     */
    val endDate: String?
        get() {
            // The getter parses and formats on every access; nothing is cached.
            val start = DateFormatUtils.getDateFormatted(startDate, DateFormatUtils.Companion.RemocoDateFormat.DISPLAY)
            val seconds = duration
            if (start == null || seconds == null) return null
            // Example: a start that parses to 20:00 with a duration of 1800 gives 20:00 plus
            // 1,800,000 ms, so 20:30. seconds is a Long, so the product is computed in Long and
            // cannot overflow Int.
            return DateFormatUtils.dateToRemocoString(Date(start.time + seconds * 1000))
        }

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        val data = jsonObject.parseObject(DATA_PLAN_EVENT)
        val time = data.parseObject(TIME_PLAN_EVENT)
        startDate = time.parseString(TIME_START_PLAN_EVENT)
        duration = time.parseLong(DURATION_PLAN_EVENT)
        val display = data.parseObject(DISPLAY_PLAN_EVENT)
        title = display.parseString(TITLE_PLAN_EVENT)
        synopsis = display.parseString(SYNOPSIS_PLAN_EVENT)
        resources = data.parseStringMap(RESOURCES_PLAN_EVENT)
        // When the relationships object is absent, the field gets an empty map.
        relationships = data.parseObject(RELATIONSHIPS_PLAN_EVENT)?.let { JsonHelper.toMap(it) } ?: HashMap()
    }

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : super(parcel) {
        // Read order must match writeToParcel exactly, after the base fields consumed by super.
        title = parcel.readString()
        synopsis = parcel.readString()
        startDate = parcel.readString()
        // Read through readValue so a missing duration stays null, which also keeps endDate null.
        duration = parcel.readValue(Long::class.java.classLoader) as? Long
        resources = parcel.readSerializable() as HashMap<String, String>
        relationships = parcel.readSerializable() as HashMap<String, Any>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(title)
        parcel.writeString(synopsis)
        parcel.writeString(startDate)
        parcel.writeValue(duration)
        parcel.writeSerializable(resources)
        // Java serialization needs every relationships value to be Serializable.
        parcel.writeSerializable(relationships)
    }

    override fun describeContents(): Int = 0
}
