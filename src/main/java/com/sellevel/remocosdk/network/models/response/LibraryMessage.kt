/*
 * Reads a message from a JSON response, covering its title, media details, action and linked
 * object, and carries it across Parcels. The JSON constructor takes most fields from the "data"
 * object and takes url and additionalInfo from the nested "object_data" inside it. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, after the
 * superclass's fields, so adding or moving a field means changing both.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.parseInt
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

class LibraryMessage : RemocoObject {

    var url: String?
    var messageType: String?
    var title: String?
    var thumbnailImage: String?
    var duration: Int?
    var description: String?
    var action: String?
    var objectType: String?
    var objectSubtype: String?
    var additionalInfo: String?

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        val messageJson = jsonObject.parseObject("data")
        action = messageJson.parseString("action")
        description = messageJson.parseString("description")
        duration = messageJson.parseInt("duration")
        objectType = messageJson.parseString("object_type")
        objectSubtype = messageJson.parseString("subtype")
        thumbnailImage = messageJson.parseString("thumbnail_image")
        title = messageJson.parseString("title")
        // messageType comes from the "type" key inside "data". It is separate from any top-level
        // response type used to pick this class.
        messageType = messageJson.parseString("type")
        // The link and extra info are one level deeper, under "data.object_data", unlike every
        // other field.
        val objectData = messageJson.parseObject("object_data")
        url = objectData.parseString("url")
        additionalInfo = objectData.parseString("additional_info")

    }

    constructor(parcel: Parcel) : super(parcel) {
        url = parcel.readString()
        messageType = parcel.readString()
        title = parcel.readString()
        thumbnailImage = parcel.readString()
        // duration is a nullable Int, so it goes through writeValue and readValue rather than
        // writeInt. Those calls record the value's kind, which lets a null round-trip, and the
        // safe cast as? Int gives null if the stored value is not an Int.
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
        action = parcel.readString()
        objectType = parcel.readString()
        objectSubtype = parcel.readString()
        additionalInfo = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(this.url)
        parcel.writeString(this.messageType)
        parcel.writeString(this.title)
        parcel.writeString(this.thumbnailImage)
        // This must stay the fifth value written so that it lines up with the readValue call in
        // the Parcel constructor.
        parcel.writeValue(this.duration)
        parcel.writeString(this.description)
        parcel.writeString(this.action)
        parcel.writeString(this.objectType)
        parcel.writeString(this.objectSubtype)
        parcel.writeString(this.additionalInfo)
    }

    /**
     * Used by the Parcelable framework to rebuild instances through the Parcel constructor and to
     * allocate typed arrays, whose slots start as null.
     */
    companion object CREATOR : Parcelable.Creator<LibraryMessage> {
        override fun createFromParcel(parcel: Parcel): LibraryMessage {
            return LibraryMessage(parcel)
        }

        override fun newArray(size: Int): Array<LibraryMessage?> {
            return arrayOfNulls(size)
        }

        const val TYPE = "LibraryMessage"
    }
}
