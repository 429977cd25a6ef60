/*
 * Parses a category response into plain fields and a list of child objects, and writes and reads
 * the same fields through a Parcel. The JSON constructor reads everything from one data object and
 * passes each element of the nested entry list through FlattenResponseFactory. The Parcel
 * constructor restores the fields in the order writeToParcel emits them.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.mapObjects
import com.sellevel.remocosdk.utils.parseArray
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import com.sellevel.remocosdk.utils.parseStringMap
import org.json.JSONObject

/**
 * Category ("AdminCategory") read from the "data" object of the JSON; its entries sit in the
 * "list" of "data.entries" and are flattened like any response.
 */
class Category : RemocoObject {

    companion object CREATOR : Parcelable.Creator<Category> {

        override fun createFromParcel(parcel: Parcel): Category =
            Category(parcel)

        override fun newArray(size: Int): Array<Category?> =
            arrayOfNulls(size)
    }

    var categoryType: String? = null
    var code: String? = null
    var title: String? = null
    var resources = HashMap<String, String>()
    /**
     * Filled by either constructor. The Parcel constructor appends into this initial empty list
     * instead of replacing it.
     */
    var remocoObjects = ArrayList<RemocoObject>()

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        val data = jsonObject.parseObject(DATA_ADMIN_CATEGORY)
        categoryType = data.parseString(TYPE_ADMIN_CATEGORY)
        code = data.parseString(CODE_ADMIN_CATEGORY)
        title = data.parseString(TITLE_ADMIN_CATEGORY)
        resources = data.parseStringMap(RESOURCES_LIBRARY_EVENT)
        // Entries go through the factory, so the list can hold any RemocoObject subclass, not only
        // categories.
        remocoObjects = data.parseObject(ENTRIES_ADMIN_CATEGORY).parseArray(LIST_ADMIN_CATEGORY)
            .mapObjects { FlattenResponseFactory.getFlattenedObject(it) }
    }

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : super(parcel) {
        // Read order must match writeToParcel exactly, after the base fields consumed by super.
        categoryType = parcel.readString()
        code = parcel.readString()
        title = parcel.readString()
        resources = parcel.readSerializable() as HashMap<String, String>
        // Property initializers run before this constructor body, so remocoObjects is already an
        // empty list when readParcelableList fills it.
        parcel.readParcelableList(remocoObjects, RemocoObject::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(categoryType)
        parcel.writeString(code)
        parcel.writeString(title)
        // Written with Java serialization, so reading creates a new HashMap with the same entries.
        parcel.writeSerializable(resources)
        parcel.writeParcelableList(remocoObjects, flags)
    }

    override fun describeContents(): Int = 0
}
