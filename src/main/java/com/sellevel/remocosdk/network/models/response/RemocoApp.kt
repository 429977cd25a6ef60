/*
 * Models an app entry made of the app name from the nested data object and an AppConfiguration
 * built from its custom_data object. Both are written to a Parcel after the base fields and read
 * back in the same order.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

class RemocoApp : RemocoObject {


    companion object CREATOR : Parcelable.Creator<RemocoApp> {

        const val TYPE = "RemocoApp"

        override fun createFromParcel(parcel: Parcel): RemocoApp =
            RemocoApp(parcel)

        override fun newArray(size: Int): Array<RemocoApp?> =
            arrayOfNulls(size)
    }


    var appName: String? = null

    var appConfiguration: AppConfiguration? = null

    constructor(jsonObject: JSONObject) : super(jsonObject) {

        val data = jsonObject.parseObject(DATA_REMOCO_APP)
        appName = data.parseString(APP_NAME_REMOCO_APP)

        val customData = data.parseObject(CUSTOM_DATA_REMOCO_APP)
        // AppConfiguration is built only when custom_data yields an object; otherwise
        // appConfiguration stays null.
        appConfiguration = customData?.run { AppConfiguration(this) }
    }

    constructor(parcel: Parcel) : super(parcel) {

        appName = parcel.readString()
        // readParcelable uses the AppConfiguration class loader to rebuild the nested object that
        // writeParcelable wrote, and it returns null when a null was written.
        appConfiguration = parcel.readParcelable(AppConfiguration::class.java.classLoader)
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {

        super.writeToParcel(parcel, flags)
        parcel.writeString(appName)
        parcel.writeParcelable(appConfiguration, flags)
    }


    override fun describeContents(): Int = 0


}
