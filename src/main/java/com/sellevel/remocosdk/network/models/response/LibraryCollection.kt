/*
 * Holds one page of a collection response: its descriptive fields, its paging keys and its
 * entries, each turned by FlattenResponseFactory into whichever RemocoObject subclass fits. The
 * JSON constructor reads the descriptive fields from the data object and the paging data from the
 * entries object inside it. writeToParcel and the Parcel constructor move the same fields in one
 * fixed order, so a field added to one must be added at the same position in the other.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.mapObjects
import com.sellevel.remocosdk.utils.parseArray
import com.sellevel.remocosdk.utils.parseInt
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import com.sellevel.remocosdk.utils.parseStringMap
import org.json.JSONObject

/**
 * Collection read from the "data" object of the JSON. Its entries sit under "data.entries", as a
 * "list" of objects of any type with the entry count and the previous and next page keys.
 */
class LibraryCollection : RemocoObject {

    companion object CREATOR : Parcelable.Creator<LibraryCollection> {

        const val TYPE = "LibraryCollection"

        override fun createFromParcel(parcel: Parcel): LibraryCollection =
            LibraryCollection(parcel)

        override fun newArray(size: Int): Array<LibraryCollection?> =
            arrayOfNulls(size)
    }

    var collectionType: String? = null
    var code: String? = null
    var title: String? = null
    var description: String? = null
    var thumbnailImage: String? = null
    /**
     * Nullable, so a missing count stays distinct from a count of 0.
     */
    var entryCount: Int? = null
    /**
     * Paging keys read next to the entry list, stored as opaque strings.
     */
    var previous: String? = null
    var next: String? = null
    var resources = HashMap<String, String>()

    /**
     * The entries, flattened; entries of an unknown type are left out.
     */
    var remocoObjects = ArrayList<RemocoObject>()

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        val data = jsonObject.parseObject(DATA_LIBRARY_COLLECTION)
        collectionType = data.parseString(TYPE_LIBRARY_COLLECTION)
        code = data.parseString(CODE_LIBRARY_COLLECTION)
        title = data.parseString(TITLE_LIBRARY_COLLECTION)
        description = data.parseString(DESCRIPTION_LIBRARY_COLLECTION)
        thumbnailImage = data.parseString(THUMBNAIL_LIBRARY_COLLECTION)
        resources = data.parseStringMap(RESOURCES_LIBRARY_COLLECTION)

        // Held in a local because the count, both paging keys and the list all come from this one
        // object.
        val entries = data.parseObject(ENTRIES_LIBRARY_COLLECTION)
        entryCount = entries.parseInt(ENTRY_COUNT_LIBRARY_COLLECTION)
        previous = entries.parseString(PREVIOUS_LIBRARY_COLLECTION)
        next = entries.parseString(NEXT_LIBRARY_COLLECTION)
        // mapObjects builds the list from the array, and the factory picks the subclass of each
        // result.
        remocoObjects = entries.parseArray(LIST_LIBRARY_COLLECTION)
            .mapObjects { FlattenResponseFactory.getFlattenedObject(it) }
    }

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : super(parcel) {
        // Read order must match writeToParcel exactly, after the base fields consumed by super.
        collectionType = parcel.readString()
        code = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        thumbnailImage = parcel.readString()
        // writeValue stores a type tag before the number, and readValue turns the null tag back
        // into null. The as? cast gives null for any other type instead of throwing.
        entryCount = parcel.readValue(Int::class.java.classLoader) as? Int
        previous = parcel.readString()
        next = parcel.readString()
        // The generic cast is unchecked at run time; the Suppress annotation on this constructor
        // covers it.
        resources = parcel.readSerializable() as HashMap<String, String>
        // The entries are of mixed types, so each is written with its class name.
        parcel.readParcelableList(remocoObjects, RemocoObject::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(collectionType)
        parcel.writeString(code)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(thumbnailImage)
        parcel.writeValue(entryCount)
        parcel.writeString(previous)
        parcel.writeString(next)
        parcel.writeSerializable(resources)
        // Written last, so the reader restores it after resources, after every scalar field.
        parcel.writeParcelableList(remocoObjects, flags)
    }

    override fun describeContents(): Int = 0
}
