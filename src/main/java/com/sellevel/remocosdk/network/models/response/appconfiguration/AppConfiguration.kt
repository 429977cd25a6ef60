/*
 * Turns the app-configuration JSON into typed fields. Both constructors set jsonObject first and
 * then call read, which fills the colour, theme, ad urls and screens from it. A parcelled copy
 * passes through the base class and is read again from the JSON that getJsonOnject returns, so
 * both routes give the same values. CREATOR is the static creator that Android looks up to
 * unparcel the class.
 */
package com.sellevel.remocosdk.network.models.response.appconfiguration

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.utils.mapObjects
import com.sellevel.remocosdk.utils.parseArray
import com.sellevel.remocosdk.utils.parseBoolean
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

/**
 * The app's configuration: the accent colour, the theme and the ad urls under "custom", and the
 * screens under "screens". The source JSON is kept, so the configuration can be stored and built
 * again from it.
 */
class AppConfiguration : RemocoObject {

    companion object CREATOR : Parcelable.Creator<AppConfiguration> {

        override fun createFromParcel(parcel: Parcel): AppConfiguration =
            AppConfiguration(parcel)

        override fun newArray(size: Int): Array<AppConfiguration?> =
            arrayOfNulls(size)
    }

    /**
     * Source of every field that read fills. It must be set before read runs, which is why both
     * constructors assign it first.
     */
    val jsonObject: JSONObject

    var accentColor: String? = null
    /**
     * Stays false when the custom block holds no boolean there, because read maps a null parse
     * result to false.
     */
    var darkTheme: Boolean = false
    var prerollUrl: String? = null
    var midrollUrl: String? = null
    var postrollUrl: String? = null
    var screens = ArrayList<Screen>()

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        this.jsonObject = jsonObject
        read()
    }

    /**
     * Only the base fields travel in the parcel: the rest is read again from the kept JSON.
     */
    constructor(parcel: Parcel) : super(parcel) {
        jsonObject = getJsonOnject()
        read()
    }

    private fun read() {
        val custom = jsonObject.parseObject(CUSTOM_CONFIGURATION)
        accentColor = custom.parseString(ACCENT_COLOR_APP_CONFIGURATION)
        darkTheme = custom.parseBoolean(DARK_THEME_APP_CONFIGURATION) ?: false
        prerollUrl = custom.parseString(PREROLL_URL_APP_CONFIGURATION)
        midrollUrl = custom.parseString(MIDROLL_URL_APP_CONFIGURATION)
        postrollUrl = custom.parseString(POSTROLL_URL_APP_CONFIGURATION)
        screens = jsonObject.parseArray(SCREENS_CONFIGURATION).mapObjects { Screen(it) }
    }

    override fun describeContents(): Int = 0
}
