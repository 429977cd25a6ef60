package com.sellevel.referencesdk.core.utils

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point

import kotlin.math.roundToInt

object UiUtils {

    /**
     * Ratio threshold (longer side / shorter side) above which a screen
     * counts as wider than 4:3.
     * */
    const val SCREEN_RATIO_4_3 = 1.4222223

    /**
     * Function to convert dp to px XXXhdpi:640, XXhdpi:480, Xhdpi:320, hdpi:240, mdpi:160
     * @return Float, the rounded pixel value
     * */
    @Deprecated("We're using the extention function now.", ReplaceWith("Activity.convertDpToPixel()"))
    fun convertDpToPixel(dp: Float): Float {
        // Uses the system display metrics, not an Activity's, so it needs no context.
        val metrics = Resources.getSystem().displayMetrics
        // The density is relative to the 160 dpi baseline, e.g. 10dp at 480 dpi is 10 * 3 = 30px.
        val px = dp * (metrics.densityDpi / 160f)
        return px.roundToInt().toFloat()
    }

    /**
     * Use this to check if the current view is running on a Android TV (Smart TV)
     * @param context Context
     * @return Boolean, true if Tv, otherwise false
     * */
    @Deprecated("We're using the extention function now.", ReplaceWith("Activity.isTvDevice()"))
    fun isTvDevice(context: Context): Boolean {
        // Casts without a null check, so a context that returns no UiModeManager throws here.
        return (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

    }

    /**
     * Disables bar as long as the user doesn't swipe up or down
     * **/
    @Deprecated("We're using the extention function now.", ReplaceWith("Activity.enableStickyImmersiveMode()"))
    fun enableStickyImmersiveMode(activity: Activity) {
        activity.enableStickyImmersiveMode()
    }

    /**
     * Restores system bars (status and navigation bar) to default state
     * */
    @Deprecated("We're using the extention function now.", ReplaceWith("Activity.enableDefaultSystemUiVisibility()"))
    fun enableDefaultSystemUiVisibility(activity: Activity) {
        activity.enableDefaultSystemUiVisibility()
    }

    /**
     * Use this function to get the Point representation of the screens dimensions
     * @param activity Activity? - If null, this returns a 0/0 set
     * @return Point
     * */
    @Deprecated("We're using the extention function now.", ReplaceWith("Activity.getScreenHeightInPixels()"))
    fun getScreenSizeInPixels(activity: Activity?): Point {
        // A null activity gives Point(0, 0) rather than throwing.
        return activity?.getScreenSizeInPixels() ?: Point(0, 0)
    }

    /**
     * Function to get the screens width in pixels
     * @param activity Activity?
     * @return Int, 0 if not successful
     * */
    @Deprecated("We're using the extention function now.", ReplaceWith("Activity.getScreenHeightInPixels()"))
    fun getScreenWidthInPixels(activity: Activity?): Int {
        return activity?.getScreenWidthInPixels() ?: 0
    }

    /**
     * Function to get the screens height in pixels
     * @param activity Activity?
     * @return Int, 0 if not successful
     * */
    @Deprecated("We're using the extention function now.", ReplaceWith("Activity.getScreenWidthInPixels()"))
    fun getScreenHeightInPixels(activity: Activity?): Int {
        return activity?.getScreenHeightInPixels() ?: 0
    }

    /**
     * Tries to find out (with a minor margin of failure), if the devices screen ratio
     * is wider than 4:3. (Which means e.g. 16:9 or 18:9)
     * If we cannot tell if tis true, we return true because the wider the ratio, the less
     * in failure we are, when delegating different layouts.
     *
     * @param activity Activity? : The activity of which the dimensions should be used
     * @return Boolean (Is Ratio wider than 4:3?)
     * */
    @Deprecated("We're using the extention function now.", ReplaceWith("Activity.isScreenRatioWiderThan4To3()"))
    fun isScreenRatioWiderThan4To3(activity: Activity?): Boolean {
        // A null activity answers true, because treating the screen as wide is the safer layout
        // choice.
        return activity?.isScreenRatioWiderThan4To3() ?: return true
    }

}
