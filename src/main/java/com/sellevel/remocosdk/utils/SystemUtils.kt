/*
 * Gathers app and device facts from Android APIs and from string and bool resources, and joins
 * them into one identifying string. getUserAgent calls each helper once and formats the results as
 * product/version (package; build; device type; model; OS; locale) followed by the SDK tag. If the
 * app's own package info cannot be found, the version and build fall back to the text "unknown".
 */
package com.sellevel.remocosdk.utils

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import com.sellevel.remocosdk.R
import java.util.Locale

internal object SystemUtils {

    fun getUserAgent(context: Context): String {
        val productName = getProductName(context)
        val versionName = getVersionName(context)
        val appPackageName = context.resources.getString(R.string.app_identifier)
        val appVersion = getVersionCode(context)
        val deviceType = getDeviceType(context)
        val deviceModel = getDeviceModel()
        val androidVersion = getAndroidVersion()
        // A default locale printed as en_US becomes en_us.
        val language = Locale.getDefault().toString().lowercase(Locale.getDefault())
        val RemocoSdkVersion = getEdifloSdkVersion()

        // Shape, using the helpers' own examples: Name/1.0 (pkg; b42; phone; Motorola-One-Vision;
        // Android_9(API28); en_us) EdifloSDK/1.1.14.
        return "$productName/$versionName ($appPackageName; b$appVersion; $deviceType; $deviceModel; $androidVersion; $language) $RemocoSdkVersion"
    }

    private fun getProductName(context: Context): String {
        var productName = context.resources.getString(R.string.product_name)

        if(productName.isEmpty()) {
            productName = context.resources.getString(R.string.app_name)
        }

        // Spaces become hyphens so the name stays one token before the slash. For example, "My
        // App" gives "My-App".
        productName = productName.replace(" ", "-")

        return productName
    }

    @Suppress("DEPRECATION")
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // Should not happen...
            "unknown"
        }
    }

    @Suppress("DEPRECATION")
    private fun getVersionCode(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // get longVersionCode if the app is running in Android API 28 and above, else getVersionCode()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.longVersionCode.toString()
            else
                packageInfo.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // Should not happen...
            "unknown"
        }
    }

    fun getDeviceType(context: Context): String {
        return when {
            // TV is checked first, so a TV whose resources mark it as a tablet still reports tv.
            isTvDevice(context) -> DeviceType.TV.value
            // Tablet versus phone comes from the R.bool.isTablet resource value, not from
            // measuring the screen.
            context.resources.getBoolean(R.bool.isTablet) -> DeviceType.TABLET.value
            else -> DeviceType.PHONE.value
        }
    }

    fun isTvDevice(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    /**
     * e.g.: "Motorola-One-Vision"
     */
    fun getDeviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The check is case-sensitive and keeps the manufacturer from being doubled. Manufacturer
        // "Acme" with model "Acme X1" gives "Acme-X1", while model "X 1" gives "Acme-X-1".
        return if (model.startsWith(manufacturer))
            model.replace(" ", "-")
        else
            "$manufacturer-$model".replace(" ", "-")
    }

    /**
     * e.g.: "Android_9(API28)"
     */
    fun getAndroidVersion(): String {
        val apiVersion = Build.VERSION.SDK_INT
        return "Android_" + Build.VERSION.RELEASE + "(API" + apiVersion + ")"
    }

    /**
     * e.g.: "EdifloSDK/1.1.14"
     */
    fun getEdifloSdkVersion(): String {
        // The SDK tag is a fixed literal and is not read from the build configuration.
        return "EdifloSDK/1.1.14"
    }

    enum class DeviceType(val value:String) {
        PHONE("phone"),
        TABLET("tablet"),
        TV("tv"),
    }
}
