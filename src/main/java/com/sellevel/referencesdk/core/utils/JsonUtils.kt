/*
 * Turns the app configuration JSON into an AppUpdate model. parseUpdate walks down to the
 * platform's update object and then builds the minimum-version part and the what's-new part
 * separately. Each part is built only when its own key is present, and both are wrapped in one
 * AppUpdate.
 */
package com.sellevel.referencesdk.core.utils

import android.content.Context
import com.sellevel.referencesdk.core.models.appupdates.AppUpdate
import com.sellevel.referencesdk.core.models.appupdates.Feature
import com.sellevel.referencesdk.core.models.appupdates.MinimumVersion
import com.sellevel.referencesdk.core.models.appupdates.RecommendedVersion
import com.sellevel.referencesdk.core.models.appupdates.RequiredVersion
import com.sellevel.referencesdk.core.models.appupdates.WhatsNew
import com.sellevel.remocosdk.network.models.response.RemocoApp
import com.sellevel.remocosdk.utils.SystemUtils
import com.sellevel.remocosdk.utils.parseArray
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString

object JsonUtils {

    /**
     * Reads the app update settings from the app's configuration ("custom_data"):
     * "app_update" > "android" (or "android_tv" on a TV) > "minimum_version" and "whats_new".
     * Returns null when the app has no such settings.
     */
    fun parseUpdate(context: Context, app: RemocoApp): AppUpdate? {
        // The TV check picks the branch, so phones and TVs can carry different settings under the
        // same app_update object.
        val update = app.appConfiguration?.jsonObject.parseObject("app_update")
            .parseObject(if (SystemUtils.isTvDevice(context)) "android_tv" else "android") ?: return null

        // A missing minimum_version leaves minimumVersion null. required_version and
        // recommended_version are read without a check, so parseString receives whatever
        // parseObject returns for an absent sub-object.
        val minimumVersion = update.parseObject("minimum_version")?.let {
            val required = it.parseObject("required_version")
            val recommended = it.parseObject("recommended_version")
            MinimumVersion(
                RequiredVersion(
                    required.parseString("os_version"),
                    required.parseString("os_version_message"),
                    required.parseString("app_version"),
                    required.parseString("app_version_message")
                ),
                RecommendedVersion(
                    recommended.parseString("os_version"),
                    recommended.parseString("app_version"),
                    recommended.parseString("version_message")
                ),
                it.parseString("app_link")
            )
        }

        val whatsNew = update.parseObject("whats_new")?.let {
            // An absent features array counts as length 0 and gives an empty feature list.
            val features = it.parseArray("features")
            WhatsNew(
                it.parseString("title"),
                it.parseString("version"),
                (0 until (features?.length() ?: 0)).map { index ->
                    val feature = features?.optJSONObject(index)
                    Feature(feature.parseString("title"), feature.parseString("description"), feature.parseString("thumbnail"))
                }
            )
        }

        // Both parts can be null while the AppUpdate itself is not, e.g. when the platform object
        // exists but is empty.
        return AppUpdate(minimumVersion, whatsNew)
    }
}
