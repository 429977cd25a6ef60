@file:JvmName("UiUtilsKt")

package com.sellevel.referencesdk.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.sellevel.referencesdk.R
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibraryMessage
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.utils.SystemUtils
import com.google.android.material.tabs.TabLayout

import kotlin.math.roundToInt

/**
 * Disables bar as long as the user doesn't swipe up or down
 * **/
fun Activity.enableStickyImmersiveMode() {
    // Immersive mode is skipped on TV devices, which have no system bars to hide.
    if (!SystemUtils.isTvDevice(this)) {
        this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
}

/**
 * Restores system bars (status and navigation bar) to default state
 * */
fun Activity.enableDefaultSystemUiVisibility() {
    // Replaces every earlier flag, so this also clears the immersive, fullscreen and hide
    // navigation flags.
    this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}

fun Activity.getScreenSizeInPixels(): Point {
    val size = Point(0, 0)
    // getRealSize includes the system bars, so the size is the full physical display rather than
    // the usable area.
    windowManager.defaultDisplay.getRealSize(size)
    return size
}

fun Activity.getScreenWidthInPixels(): Int {
    return getScreenSizeInPixels().x
}

fun Activity.getScreenHeightInPixels(): Int {
    return getScreenSizeInPixels().y
}

/**
 * Tries to find out (with a minor margin of failure), if the devices screen ratio
 * is wider than 4:3. (Which means e.g. 16:9 or 18:9)
 *
 * @return Boolean (Is Ratio wider than 4:3?)
 * */
fun Activity.isScreenRatioWiderThan4To3(): Boolean {
    val point = getScreenSizeInPixels()
    // Sorting the sides makes the result the same in portrait and in landscape.
    val biggerSide = Math.max(point.x, point.y).toFloat()
    val smallerSide = Math.min(point.x, point.y).toFloat()
    // Equal sides, including a 0x0 size, are never wider and so avoid a division by zero.
    val compared = biggerSide > smallerSide
    return when {
        compared -> {
            val multiplier = biggerSide / smallerSide
            multiplier > UiUtils.SCREEN_RATIO_4_3
        }
        compared == false -> {
            false
        }
        else -> {
            // Cannot be reached, because compared is a plain Boolean.
            throw NoWhenBranchMatchedException()
        }
    }
}

/**
 * Returns the first tab whose text equals the title, or null when there is none. A null title only
 * matches a tab with null text.
 */
fun TabLayout.getTabByTitle(title: String?): TabLayout.Tab? {
    for (index in 0 until this.tabCount) {
        val tab = this.getTabAt(index)
        if (tab?.text == title) {
            return tab
        }
    }
    return null
}

@Deprecated("We now use an extention function instead", ReplaceWith("Activity.linkToPlayStorePage()"))
fun linkToPlayStorePage(activity: FragmentActivity) {
    activity.linkToPlayStorePage()
}

fun Activity.linkToPlayStorePage() {
    val applicationPackageName = applicationContext.packageName
    // The package name of the running app decides which store page opens.
    val urlBuilder = "https://play.google.com/store/apps/details?id=$applicationPackageName"
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(urlBuilder)
    // Limiting the intent to the Play Store package makes startActivity throw
    // ActivityNotFoundException on devices without that app.
    intent.setPackage("com.android.vending")
    startActivity(intent)

    // finishAndRemoveTask exists from Lollipop on and also removes the task from recents, while
    // older versions can only finish.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        finishAndRemoveTask()
    } else {
        finish()
    }
}

/**
 * Function to convert dp to px XXXhdpi:640, XXhdpi:480, Xhdpi:320, hdpi:240, mdpi:160
 * @return Float, the rounded pixel value
 * */
fun Float.convertDpToPixel(): Float {
    val metrics = Resources.getSystem().displayMetrics
    val px = this * (metrics.densityDpi / 160f)
    return px.roundToInt().toFloat()
}

/*
* We have to get the color in a way that is supported by all Android versions.
*/
fun Context.getColorInt(resourceInt: Int?): Int? {
    // A null resource id is logged and returns null instead of throwing.
    return if (resourceInt != null) {
        // The themed getColor overload exists from Android M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.resources?.getColor(resourceInt, this.theme)
        } else {
            this.resources?.getColor(resourceInt)
        }
    } else {
        AXLog.d("UiUtils.getColor()", "resourceInt is null. Cannot get color.")
        return null
    }
}

fun Context.getDrawableForApiVersion(resourceInt: Int?): Drawable? {
    return if (resourceInt != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The themed getDrawable overload exists from Lollipop on.
            this.resources.getDrawable(resourceInt, this.theme)
        } else {
            this.resources.getDrawable(resourceInt)
        }
    } else {
        AXLog.d("UiUtils.getDrawable()", "resourceInt is null. Cannot get drawable.")
        return null
    }
}

//Gets the title of any RemocoObject.
fun RemocoObject.getTitle(): String? {
    // Only the listed subtypes have a title, and any other RemocoObject gives null.
    return when (this) {
        is LibraryEvent -> {
            this.title
        }
        is LibrarySeries -> {
            this.title
        }
        is LibraryCollection -> {
            this.title
        }
        is LibraryMessage -> {
            this.title
        }
        is Category -> {
            this.title
        }
        is PlanEvent -> {
            this.title
        }
        else -> {
            null
        }
    }
}


/**
 * Logging what might have went wrong in the callback of a multi use component click callback, e.g.
 * if [context] is not a MobileBaseActivity.
 * @param context Context?
 * */
fun logNoRemocoActivityMessage(context: Context?) {
    // Logs nothing when the context is null, because the strings cannot be resolved without it.
    context?.let {
        val message = "${it.getString(R.string.not_mobilebaseactivity)} ${it.getString(R.string.cannot_proceed)}"
        AXLog.d(it.getString(R.string.on_item_click), message)
    }
}
