package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.parseLong
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

/**
 * Model for an individual Schedule.
 */
class ScheduleEvent : RemocoObject {
    /**
     * The title of the schedule.
     */
    var title: String? = null
    /**
     * A description of the event that is to happen on the schedule.
     */
    var synopsis: String? = null
    /**
     * The start date of the event.
     */
    var startDate: String? = null
    /**
     * The end date of the event.
     */
    var endDate: String? = null
    /**
     * Duration in the units the API sends; stays null when the "time" object or its "duration"
     * field is missing.
     */
    var duration: Long? = null

    /**
     * Instantiate the schedule event object from a json representation.
     *
     * @param jsonObject [JSONObject] - The json representation of the schedule event.
     */
    constructor(jsonObject: JSONObject) : super(jsonObject) {
        // Title and synopsis sit under "data", not at the top level read by the base class.
        val dataObject = jsonObject.parseObject("data")

        synopsis = dataObject.parseString("synopsis")
        title = dataObject.parseString("title")

        // Start, end and duration are nested one level deeper, under "data.time".
        val timeObject = dataObject.parseObject("time")

        duration = timeObject.parseLong("duration")
        startDate = timeObject.parseString("start")
        endDate = timeObject.parseString("end")
    }

    /**
     * Instantiate the schedule event object from a [Parcel] representation.
     *
     * @param source [Parcel] - The parcel representation of the schedule event.
     */
    constructor(source: Parcel) : super(source) {
        // The read order must match writeToParcel exactly, after the base fields; reordering
        // either side shifts every later field.
        title = source.readString()
        synopsis = source.readString()
        startDate = source.readString()
        endDate = source.readString()
        // Read through readValue so a null duration written by writeValue comes back as null
        // rather than 0.
        duration = (source.readValue(Long::class.java.classLoader) as? Long)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeString(title)
        dest.writeString(synopsis)
        dest.writeString(startDate)
        dest.writeString(endDate)
        dest.writeValue(duration)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds this companion by the name CREATOR when recreating parcelled instances.
     */
    companion object CREATOR : Parcelable.Creator<ScheduleEvent> {
        const val TYPE = "ScheduleEvent"

        override fun createFromParcel(source: Parcel): ScheduleEvent = ScheduleEvent(source)

        override fun newArray(size: Int): Array<ScheduleEvent?> = Array(size) { null }
    }
}
