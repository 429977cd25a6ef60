/*
 * Provides the shared base for the response models. Each instance keeps the raw JSON text plus the
 * top-level id and type, and passes those three strings through Parcel. Subclasses call the JSON
 * constructor first and then read their own fields, mostly from a nested data object. They
 * likewise call the Parcel constructor and writeToParcel before handling their own fields, so the
 * base strings always sit at the start of the parcel. The companion serves both as the Parcelable
 * creator for plain instances and as the shared table of JSON key names that the models read with
 * the parse helpers.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONException
import org.json.JSONObject

@Suppress("ConstantNaming")
open class RemocoObject : Parcelable {

    /**
     * Holds the full response text so that getJsonOnject can rebuild the object later, including
     * keys that no model field reads.
     */
    private val json: String?

    open val type: String?

    val id: String?

    protected constructor(jsonObject: JSONObject) {
        // Storing the text rather than the JSONObject lets writeToParcel write it with a plain
        // writeString.
        json = jsonObject.toString()
        id = jsonObject.parseString(ID_KEY)
        // The top-level type is read with a literal key; nested type keys such as
        // TYPE_LIBRARY_PROFILE are separate constants and feed subclass fields instead.
        type = jsonObject.parseString("type")
    }

    @Suppress("NestedBlockDepth")
    protected constructor(parcel: Parcel) {
        // Reads in the exact order that writeToParcel writes: json, type, id. Because all three
        // are strings, swapping any two would put a value into the wrong field without raising any
        // error.
        json = parcel.readString()
        type = parcel.readString()
        id = parcel.readString()
    }

    /**
     * Returns the stored text unchanged, which is null if the parcel held a null string.
     */
    fun getJsonString(): String? = json

    /**
     * Parses the stored text again on every call, so each caller gets a fresh JSONObject;
     * malformed text raises JSONException.
     */
    @Throws(JSONException::class)
    fun getJsonOnject(): JSONObject = JSONObject(json)

    /**
     * Subclasses call this first and then append their own fields, so the parcel always begins
     * with these three strings.
     */
    override fun writeToParcel(parcel: Parcel, parcelableFlags: Int) {
        parcel.writeString(json)
        parcel.writeString(type)
        parcel.writeString(id)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparcelling. The subclasses shown declare their own CREATOR so that they rebuild the
     * subclass rather than this base type.
     */
    companion object CREATOR : Parcelable.Creator<RemocoObject> {
        override fun createFromParcel(parcel: Parcel): RemocoObject =
            RemocoObject(parcel)

        /**
         * The keys below are exact JSON names. Many regions reuse values such as data, list and
         * type under separate constants, so changing one constant's value affects only the code
         * that reads that constant.
         */
        override fun newArray(size: Int): Array<RemocoObject?> =
            arrayOfNulls(size)

        //region Base Object
        const val ID_KEY = "id"
        //endregion

        //region App Configuration
        const val PREROLL_URL_APP_CONFIGURATION = "preroll_ad"
        /**
         * darkTheme is written in camelCase while the other keys use underscores, and every value
         * must match the response spelling exactly.
         */
        const val MIDROLL_URL_APP_CONFIGURATION = "midroll_ad"
        const val POSTROLL_URL_APP_CONFIGURATION = "postroll_ad"
        const val ACCENT_COLOR_APP_CONFIGURATION = "accent_color"
        const val DARK_THEME_APP_CONFIGURATION = "darkTheme"
        const val CUSTOM_CONFIGURATION = "custom"
        //endregion

        //region Remoco App
        const val DATA_REMOCO_APP = "data"
        const val APP_NAME_REMOCO_APP = "app_name"
        /**
         * RemocoApp reads app_name and custom_data inside the data object and passes the
         * custom_data object on to AppConfiguration.
         */
        const val CUSTOM_DATA_REMOCO_APP = "custom_data"
        //endregion

        //region Library Collection
        const val DATA_LIBRARY_COLLECTION = "data"
        const val TYPE_LIBRARY_COLLECTION = "type"
        const val CODE_LIBRARY_COLLECTION = "code"
        const val TITLE_LIBRARY_COLLECTION = "title"
        const val DESCRIPTION_LIBRARY_COLLECTION = "description"
        const val ENTRIES_LIBRARY_COLLECTION = "entries"
        const val THUMBNAIL_LIBRARY_COLLECTION = "thumbnail_image"
        const val LIST_LIBRARY_COLLECTION = "list"
        const val ENTRY_COUNT_LIBRARY_COLLECTION = "entry_count"
        const val PREVIOUS_LIBRARY_COLLECTION = "previous"
        const val NEXT_LIBRARY_COLLECTION = "next"
        const val RESOURCES_LIBRARY_COLLECTION = "resources"
        //endregion

        //region Library Event
        const val DATA_LIBRARY_EVENT = "data"
        /**
         * This region also holds the PLAN_EVENT keys, several of which, such as resources,
         * duration and title, repeat the values of LIBRARY_EVENT keys.
         */
        const val SLUG_LIBRARY_EVENT = "slug"
        const val EVENT_CODE_LIBRARY_EVENT = "event_code"
        const val EPISODE_NUMBER_LIBRARY_EVENT = "episode_number"
        const val EPISODE_CODE_LIBRARY_EVENT = "episode_code"
        const val TITLE_LIBRARY_EVENT = "title"
        const val SYNOPSIS_LIBRARY_EVENT = "synopsis"
        const val CANONICAL_URL_LIBRARY_EVENT = "canonical_url"
        const val DURATION_LIBRARY_EVENT = "duration"
        const val ADITIONAL_INFO_LIBRARY_EVENT = "additional_info"
        const val PRODUCTION_INFO_LIBRARY_EVENT = "information"
        const val PARENTAL_RATING_LIBRARY_EVENT = "parent_rating"
        const val VIEW_COUNT_LIBRARY_EVENT = "view_count"
        const val CATEGORIES_LIBRARY_EVENT = "categories"
        const val CATEGORIES_LIST_LIBRARY_EVENT = "list"
        const val TRIGGERS_LIBRARY_EVENT = "triggers"
        const val TRIGGERS_LIST_LIBRARY_EVENT = "list"
        const val RESOURCES_LIBRARY_EVENT = "resources"
        const val RELATIONSHIPS_LIBRARY_EVENT = "relationships"
        const val RELATIONSHIPS_SERIES_LIBRARY_EVENT = "series"
        const val PROFILE_LIBRARY_EVENT = "profiles"
        const val LIST_LIBRARY_EVENT = "list"
        const val VIDEO_LIBRARY_EVENT = "video"
        const val VIDEO_DATA_LIBRARY_EVENT = "data"
        const val VIDEO_SOURCES_LIBRARY_EVENT = "sources"
        const val VIDEO_SOURCES_ENCODE_LIBRARY_EVENT = "encode"
        const val VIDEO_SOURCES_ENCODE_DASH_LIBRARY_EVENT = "dash"
        const val VIDEO_SOURCES_URL_LIBRARY_EVENT = "url"
        const val VIDEO_SOURCE_LIBRARY_EVENT = "source"
        const val DATA_TYPE_LIBRARY_EVENT = "type"
        const val VALUE_LIBRARY_EVENT = "value"
        const val RESOURCES_PLAN_EVENT = "resources"
        const val RELATIONSHIPS_PLAN_EVENT = "relationships"
        const val RELATIONSHIPS_SERIES_PLAN_EVENT = "series"
        const val DATA_PLAN_EVENT = "data"
        const val TIME_PLAN_EVENT = "time"
        const val TIME_START_PLAN_EVENT = "start"
        const val DURATION_PLAN_EVENT = "duration"
        const val TITLE_PLAN_EVENT = "title"
        const val SYNOPSIS_PLAN_EVENT = "synopsis"
        const val DISPLAY_PLAN_EVENT = "display"
        //endregion

        //region Library Series
        const val DATA_LIBRARY_SERIES = "data"
        /**
         * ID_LIBRARY_SERIES has the same value as ID_KEY but is a separate constant, distinct from
         * the top-level id that the base class reads.
         */
        const val ID_LIBRARY_SERIES = "id"
        const val SLUG_LIBRARY_SERIES = "slug"
        const val TITLE_LIBRARY_SERIES = "title"
        const val SYNOPSIS_LIBRARY_SERIES = "synopsis"
        const val YEAR_OF_PRODUCTION_LIBRARY_SERIES = "year_of_production"
        const val LANGUAGE_LIBRARY_SERIES = "language"
        const val COUNTRIES_LIBRARY_SERIES = "countries"
        const val LOCATION_LIBRARY_SERIES = "location"
        const val COMPANY_LIBRARY_SERIES = "company"
        const val TAGS_LIBRARY_SERIES = "tags"
        const val PROFILES_LIBRARY_SERIES = "profiles"
        const val PROFILES_LIST_LIBRARY_SERIES = "list"
        const val EVENTS_LIBRARY_SERIES = "events"
        const val EVENTS_LIST_LIBRARY_SERIES = "list"
        const val RESOURCES_LIBRARY_SERIES = "resources"
        const val PRODUCTION_LIBRARY_SERIES = "production"
        const val PREVIOUS_LIBRARY_SERIES = "previous"
        const val NEXT_LIBRARY_SERIES = "next"
        const val ADDITIONAL_INFO_LIBRARY_SERIES = "additional_info"
        //endregion

        //region Library Profile
        const val DATA_LIBRARY_PROFILE = "data"
        /**
         * LibraryProfile looks up every key in this group inside the data object, never at the top
         * level; text is read inside the bio object.
         */
        const val TYPE_LIBRARY_PROFILE = "type"
        const val SUB_TYPE_LIBRARY_PROFILE = "subtype"
        const val NAME_LIBRARY_PROFILE = "name"
        const val THUMBNAIL_LIBRARY_PROFILE = "thumbnail_image"
        const val BIO_LIBRARY_PROFILE = "bio"
        const val BIO_TEXT_LIBRARY_PROFILE = "text"
        const val EVENT_COUNT_LIBRARY_PROFILE = "event_count"
        //endregion

        //region Media Asset
        const val DATA_MEDIA_ASSET = "data"
        /**
         * MediaAsset parses DURATION_MEDIA_ASSET as an Int and the other keys in this group as
         * strings.
         */
        const val TYPE_MEDIA_ASSET = "type"
        const val SUB_TYPE_MEDIA_ASSET = "subtype"
        const val SOURCE_MEDIA_ASSET = "source"
        const val DURATION_MEDIA_ASSET = "duration"
        //endregion

        //region Library External
        const val DATA_LIBRARY_EXTERNAL = "data"
        const val MARKETING_TITLE_KEY = "marketing_title"
        const val MARKETING_SYNOPSIS_KEY = "marketing_synopsis"
        const val SERIES_CODE_KEY = "series_code"
        const val ASSET_KEY = "asset"
        const val SUBTYPE_KEY = "subtype"
        const val IMAGE_TYPE_VIDEO_THUMBNAIL = "video_thumbnail"
        //endregion

        //region Library Message
        const val OBJECT_TYPE_LIBRARY_MESSAGE = "object_type"
        const val OBJECT_DATA_LIBRARY_MESSAGE = "object_data"
        const val TYPE_LIBRARY_MESSAGE = "type"
        const val DESCRIPTION_LIBRARY_MESSAGE = "description"
        const val DURATION_LIBRARY_MESSAGE = "duration"
        const val URL_LIBRARY_MESSAGE = "url"
        const val TITLE_LIBRARY_MESSAGE = "title"
        const val THUMBNAIL_IMAGE_LIBRARY_MESSAGE = "thumbnail_image"
        const val ACTION_LIBRARY_MESSAGE = "action"
        const val ADDITIONAL_INFO_LIBRARY_MESSAGE = "additional_info"
        //endregion

        //region Library Schedule Event
        const val DATA_SCHEDULE_EVENT = "data"
        const val TIME_SCHEDULE_EVENT = "time"
        const val TIME_START_SCHEDULE_EVENT = "start"
        const val TIME_END_SCHEDULE_EVENT = "end"
        const val DURATION_SCHEDULE_EVENT = "duration"
        const val TITLE_SCHEDULE_EVENT = "title"
        const val SYNOPSIS_SCHEDULE_EVENT = "synopsis"
        //endregion

        //region Admin Category
        const val DATA_ADMIN_CATEGORY = "data"
        const val TYPE_ADMIN_CATEGORY = "type"
        const val LIST_ADMIN_CATEGORY = "list"
        const val CODE_ADMIN_CATEGORY = "code"
        const val TITLE_ADMIN_CATEGORY = "title"
        const val CONTENT_ADMIN_CATEGORY = "content"
        const val ENTRIES_ADMIN_CATEGORY = "entries"
        //endregion

        //region Authorized User
        const val DATA_AUTHORIZED_USER = "data"
        const val NAME_AUTHORIZED_USER = "name"
        const val USERNAME_AUTHORIZED_USER = "username"
        const val EMAIL_AUTHORIZED_USER = "email"
        const val GENDER_AUTHORIZED_USER = "gender"
        const val BIRTHDAY_AUTHORIZED_USER = "birthday"
        const val ACCESS_TOKEN_AUTHORIZED_USER = "access_token"
        const val PROFILE_AUTHORIZED_USER = "profile"
        //endregion

        //region Library Trigger
        const val DATA_TRIGGER = "data"
        const val OBJECT_TYPE_TRIGGER = "object_type"
        const val TARGET_TRIGGER = "target"
        const val TIME_TRIGGER = "time"
        const val MESSAGE_TRIGGER = "message"
        //endregion

        //region Screen Configuration
        const val SCREENS_CONFIGURATION = "screens"
        const val SETTINGS_CONFIGURATION = "settings"
        //endregion
    }

}
