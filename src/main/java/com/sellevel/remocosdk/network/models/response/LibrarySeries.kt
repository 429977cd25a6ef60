/*
 * Models a series response: descriptive text, production details, tags, resources, profiles and
 * one page of its events with the keys of the neighbouring pages. The JSON constructor reads from
 * the data object and from the production, profiles and events objects inside it. Every event is
 * parsed as a full LibraryEvent, so each one carries its own nested lists. writeToParcel and the
 * Parcel constructor move the fields in one order, with profiles and events as typed lists
 * restored through their CREATORs, so the whole page of events is copied into the Parcel.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.mapObjects
import com.sellevel.remocosdk.utils.parseArray
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import com.sellevel.remocosdk.utils.parseStringList
import com.sellevel.remocosdk.utils.parseStringMap
import org.json.JSONObject

/**
 * Series read from the "data" object of the JSON. The production details sit under
 * "data.production"; the events sit in the "list" of "data.events", next to the previous and next
 * page keys.
 */
class LibrarySeries : RemocoObject {

    companion object CREATOR : Parcelable.Creator<LibrarySeries> {

        override fun createFromParcel(parcel: Parcel): LibrarySeries =
            LibrarySeries(parcel)

        override fun newArray(size: Int): Array<LibrarySeries?> =
            arrayOfNulls(size)
    }

    var slug: String? = null
    var title: String? = null
    var synopsis: String? = null
    var additionalInfo: String? = null
    var yearOfProduction: String? = null
    var language: String? = null
    var productionCountries = ArrayList<String>()
    var productionLocation: String? = null
    var productionCompany: String? = null
    var tags = ArrayList<String>()
    var resources = HashMap<String, String>()
    /**
     * Built from the list inside the profiles object, one LibraryProfile per element.
     */
    var profiles = ArrayList<LibraryProfile>()
    /**
     * Holds only the events of the current page; previous and next are the keys of the
     * neighbouring pages.
     */
    var events = ArrayList<LibraryEvent>()
    var previous: String? = null
    var next: String? = null

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        val data = jsonObject.parseObject(DATA_LIBRARY_SERIES)
        slug = data.parseString(SLUG_LIBRARY_SERIES)
        title = data.parseString(TITLE_LIBRARY_SERIES)
        synopsis = data.parseString(SYNOPSIS_LIBRARY_SERIES)
        additionalInfo = data.parseString(ADDITIONAL_INFO_LIBRARY_SERIES)

        // Read with the same keys LibraryEvent uses for its production details.
        val production = data.parseObject(PRODUCTION_LIBRARY_SERIES)
        yearOfProduction = production.parseString(YEAR_OF_PRODUCTION_LIBRARY_SERIES)
        language = production.parseString(LANGUAGE_LIBRARY_SERIES)
        productionCountries = production.parseStringList(COUNTRIES_LIBRARY_SERIES)
        productionLocation = production.parseString(LOCATION_LIBRARY_SERIES)
        productionCompany = production.parseString(COMPANY_LIBRARY_SERIES)

        tags = data.parseStringList(TAGS_LIBRARY_SERIES)
        resources = data.parseStringMap(RESOURCES_LIBRARY_SERIES)
        profiles = data.parseObject(PROFILES_LIBRARY_SERIES).parseArray(PROFILES_LIST_LIBRARY_SERIES)
            .mapObjects { LibraryProfile(it) }

        // Held in a local because the list and both paging keys come from this one object.
        val eventsObject = data.parseObject(EVENTS_LIBRARY_SERIES)
        // Events are not flattened. Each element goes straight to the LibraryEvent JSON
        // constructor, which reads its own data object.
        events = eventsObject.parseArray(EVENTS_LIST_LIBRARY_SERIES).mapObjects { LibraryEvent(it) }
        previous = eventsObject.parseString(PREVIOUS_LIBRARY_SERIES)
        next = eventsObject.parseString(NEXT_LIBRARY_SERIES)
    }

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : super(parcel) {
        // Read order must match writeToParcel exactly, after the base fields consumed by super.
        slug = parcel.readString()
        title = parcel.readString()
        synopsis = parcel.readString()
        additionalInfo = parcel.readString()
        yearOfProduction = parcel.readString()
        language = parcel.readString()
        productionCountries = parcel.createStringArrayList() ?: ArrayList()
        productionLocation = parcel.readString()
        productionCompany = parcel.readString()
        tags = parcel.createStringArrayList() ?: ArrayList()
        resources = parcel.readSerializable() as HashMap<String, String>
        profiles = parcel.createTypedArrayList(LibraryProfile.CREATOR) ?: ArrayList()
        // Each event is read back through LibraryEvent.CREATOR, which reads its own categories,
        // triggers and profiles, so the order inside every event must hold as well.
        events = parcel.createTypedArrayList(LibraryEvent.CREATOR) ?: ArrayList()
        previous = parcel.readString()
        next = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(slug)
        parcel.writeString(title)
        parcel.writeString(synopsis)
        parcel.writeString(additionalInfo)
        parcel.writeString(yearOfProduction)
        parcel.writeString(language)
        parcel.writeStringList(productionCountries)
        parcel.writeString(productionLocation)
        parcel.writeString(productionCompany)
        parcel.writeStringList(tags)
        parcel.writeSerializable(resources)
        parcel.writeTypedList(profiles)
        // Writes every event in full, so the Parcel grows with the page size and with each event's
        // nested lists.
        parcel.writeTypedList(events)
        parcel.writeString(previous)
        parcel.writeString(next)
    }

    override fun describeContents(): Int = 0
}
