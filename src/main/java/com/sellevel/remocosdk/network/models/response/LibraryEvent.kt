/*
 * Models one library event (an asset) from a response: identity and episode fields, texts, counts,
 * production details, the playable source, images, relationships and the nested categories,
 * triggers and profiles. The JSON constructor reads almost everything from the data object, a few
 * fields from objects nested in it, and the stored value from the top level. Nested lists are
 * built by each child's own JSON constructor. writeToParcel and the Parcel constructor carry the
 * same twenty-seven fields in one fixed sequence, so a field added to one must go at the same
 * position in the other.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.JsonHelper
import com.sellevel.remocosdk.utils.mapObjects
import com.sellevel.remocosdk.utils.parseArray
import com.sellevel.remocosdk.utils.parseInt
import com.sellevel.remocosdk.utils.parseLong
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import com.sellevel.remocosdk.utils.parseStringList
import com.sellevel.remocosdk.utils.parseStringMap
import org.json.JSONObject

/**
 * Event (asset) read from the "data" object of the JSON. The production details sit under
 * "data.production", and the playable url under "data.video.data.sources.encode.dash.url".
 */
class LibraryEvent : RemocoObject {

    companion object CREATOR : Parcelable.Creator<LibraryEvent> {

        override fun createFromParcel(parcel: Parcel): LibraryEvent =
            LibraryEvent(parcel)

        override fun newArray(size: Int): Array<LibraryEvent?> =
            arrayOfNulls(size)
    }

    var slug: String? = null
    var eventCode: String? = null
    /**
     * Nullable Int, so an absent number stays distinct from 0; duration and viewCount follow the
     * same rule.
     */
    var episodeNumber: Int? = null
    var episodeCode: String? = null
    var title: String? = null
    var synopsis: String? = null
    var canonicalUrl: String? = null

    /**
     * In seconds.
     */
    var duration: Int? = null
    var additionalInfo: String? = null
    var productionInfo: String? = null
    var parentalRating: String? = null
    var viewCount: Int? = null

    /**
     * The kind of event, e.g. "episode".
     */
    var dataType: String? = null

    /**
     * The value stored with the event as an entry of a user collection, e.g. the play position in
     * "history"; read from the top level, next to "id".
     */
    var value: Long? = null

    /**
     * The playable url; null when the event has no video, which makes it not playable on demand.
     */
    var source: String? = null
    var videoThumbnail: String? = null
    var yearOfProduction: String? = null
    var language: String? = null
    var productionCountries = ArrayList<String>()
    var productionLocation: String? = null
    var productionCompany: String? = null
    var tags = ArrayList<String>()
    var resources = HashMap<String, String>()
    /**
     * Keys of the relationships object mapped to their converted values. The map is written with
     * Java serialization, so every value must be Serializable for writeToParcel to succeed.
     */
    var relationships = HashMap<String, Any>()
    /**
     * These lists are built with fixed classes, unlike collection entries, so every element is
     * exactly a Category, Trigger or LibraryProfile.
     */
    var categories = ArrayList<Category>()
    var triggers = ArrayList<Trigger>()
    var profiles = ArrayList<LibraryProfile>()

    /**
     * Computed from source, so it is not written to the Parcel and follows any later change to
     * source.
     */
    val isVodEnabled: Boolean
        get() = source != null

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        val data = jsonObject.parseObject(DATA_LIBRARY_EVENT)
        slug = data.parseString(SLUG_LIBRARY_EVENT)
        eventCode = data.parseString(EVENT_CODE_LIBRARY_EVENT)
        episodeNumber = data.parseInt(EPISODE_NUMBER_LIBRARY_EVENT)
        episodeCode = data.parseString(EPISODE_CODE_LIBRARY_EVENT)
        title = data.parseString(TITLE_LIBRARY_EVENT)
        synopsis = data.parseString(SYNOPSIS_LIBRARY_EVENT)
        canonicalUrl = data.parseString(CANONICAL_URL_LIBRARY_EVENT)
        duration = data.parseInt(DURATION_LIBRARY_EVENT)
        additionalInfo = data.parseString(ADITIONAL_INFO_LIBRARY_EVENT)
        parentalRating = data.parseString(PARENTAL_RATING_LIBRARY_EVENT)
        viewCount = data.parseInt(VIEW_COUNT_LIBRARY_EVENT)
        dataType = data.parseString(DATA_TYPE_LIBRARY_EVENT)
        value = jsonObject.parseLong(VALUE_LIBRARY_EVENT)

        val production = data.parseObject(PRODUCTION_LIBRARY_SERIES)
        productionInfo = production.parseString(PRODUCTION_INFO_LIBRARY_EVENT)
        yearOfProduction = production.parseString(YEAR_OF_PRODUCTION_LIBRARY_SERIES)
        language = production.parseString(LANGUAGE_LIBRARY_SERIES)
        productionCountries = production.parseStringList(COUNTRIES_LIBRARY_SERIES)
        productionLocation = production.parseString(LOCATION_LIBRARY_SERIES)
        productionCompany = production.parseString(COMPANY_LIBRARY_SERIES)
        tags = data.parseStringList(TAGS_LIBRARY_SERIES)

        // Each step reads from the object the step before returned, so only a url at this exact
        // depth becomes the source.
        source = data.parseObject(VIDEO_LIBRARY_EVENT)
            .parseObject(VIDEO_DATA_LIBRARY_EVENT)
            .parseObject(VIDEO_SOURCES_LIBRARY_EVENT)
            .parseObject(VIDEO_SOURCES_ENCODE_LIBRARY_EVENT)
            .parseObject(VIDEO_SOURCES_ENCODE_DASH_LIBRARY_EVENT)
            .parseString(VIDEO_SOURCES_URL_LIBRARY_EVENT)

        resources = data.parseStringMap(RESOURCES_LIBRARY_EVENT)
        // Must follow the resources assignment, because the thumbnail is looked up in the map just
        // parsed; a missing key leaves it null.
        videoThumbnail = resources[IMAGE_TYPE_VIDEO_THUMBNAIL]
        // When the relationships object is absent, the field gets an empty map, not null.
        relationships = data.parseObject(RELATIONSHIPS_LIBRARY_EVENT)?.let { JsonHelper.toMap(it) } ?: HashMap()

        // Each category is parsed as a full Category, so its own entries are flattened as well.
        categories = data.parseObject(CATEGORIES_LIBRARY_EVENT).parseArray(CATEGORIES_LIST_LIBRARY_EVENT)
            .mapObjects { Category(it) }
        triggers = data.parseObject(TRIGGERS_LIBRARY_EVENT).parseArray(TRIGGERS_LIST_LIBRARY_EVENT)
            .mapObjects { Trigger(it) }
        profiles = data.parseObject(PROFILE_LIBRARY_EVENT).parseArray(LIST_LIBRARY_EVENT)
            .mapObjects { LibraryProfile(it) }
    }

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : super(parcel) {
        // Read order must match writeToParcel exactly, after the base fields consumed by super;
        // nullable numbers go through readValue so null stays apart from 0.
        slug = parcel.readString()
        eventCode = parcel.readString()
        episodeNumber = parcel.readValue(Int::class.java.classLoader) as? Int
        episodeCode = parcel.readString()
        title = parcel.readString()
        synopsis = parcel.readString()
        canonicalUrl = parcel.readString()
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        additionalInfo = parcel.readString()
        productionInfo = parcel.readString()
        parentalRating = parcel.readString()
        viewCount = parcel.readValue(Int::class.java.classLoader) as? Int
        dataType = parcel.readString()
        // readValue returns a boxed Long; as? keeps null and turns any other type into null
        // without throwing.
        value = parcel.readValue(Long::class.java.classLoader) as? Long
        source = parcel.readString()
        // Read back as stored rather than looked up again in resources.
        videoThumbnail = parcel.readString()
        yearOfProduction = parcel.readString()
        language = parcel.readString()
        // The Elvis fallback keeps the field non-null if the Parcel holds a null list.
        productionCountries = parcel.createStringArrayList() ?: ArrayList()
        productionLocation = parcel.readString()
        productionCompany = parcel.readString()
        tags = parcel.createStringArrayList() ?: ArrayList()
        resources = parcel.readSerializable() as HashMap<String, String>
        relationships = parcel.readSerializable() as HashMap<String, Any>
        // createTypedArrayList pairs with writeTypedList. No class name is stored, so every
        // element is rebuilt through the given CREATOR.
        categories = parcel.createTypedArrayList(Category.CREATOR) ?: ArrayList()
        triggers = parcel.createTypedArrayList(Trigger.CREATOR) ?: ArrayList()
        profiles = parcel.createTypedArrayList(LibraryProfile.CREATOR) ?: ArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(slug)
        parcel.writeString(eventCode)
        parcel.writeValue(episodeNumber)
        parcel.writeString(episodeCode)
        parcel.writeString(title)
        parcel.writeString(synopsis)
        parcel.writeString(canonicalUrl)
        parcel.writeValue(duration)
        parcel.writeString(additionalInfo)
        parcel.writeString(productionInfo)
        parcel.writeString(parentalRating)
        parcel.writeValue(viewCount)
        parcel.writeString(dataType)
        parcel.writeValue(value)
        parcel.writeString(source)
        parcel.writeString(videoThumbnail)
        parcel.writeString(yearOfProduction)
        parcel.writeString(language)
        parcel.writeStringList(productionCountries)
        parcel.writeString(productionLocation)
        parcel.writeString(productionCompany)
        parcel.writeStringList(tags)
        parcel.writeSerializable(resources)
        // Fails if any value in relationships is not Serializable.
        parcel.writeSerializable(relationships)
        parcel.writeTypedList(categories)
        parcel.writeTypedList(triggers)
        parcel.writeTypedList(profiles)
    }

    override fun describeContents(): Int = 0
}
