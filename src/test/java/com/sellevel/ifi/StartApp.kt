/*
 * Maps the entry property to an activity class and resource qualifiers, applies them, and points
 * the app at StubServer. It then walks the chain of started activities: each step waits in settle
 * until the screen is quiet, taps consent if it is shown, and moves on to the next started
 * activity. When no activity follows, the last screen is drawn and its visible texts are printed.
 */
package com.sellevel.ifi

import android.app.Activity
import android.app.UiModeManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.sellevel.ifi.AppOnStandIn.texts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Starts the app as its host would (`./start [entry]`), not a test: the stand-in runs, the app is
 * pointed at it, the entry activity starts and each activity it starts follows, accepting consent
 * where the consent screen shows. The screen reached is saved to target/screenshot.png and its
 * visible texts are printed.
 *
 * Entry (`-Dentry=`): `phone` (default), `tv`, or `<activity class>[:<qualifiers>]`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Shorthands for the entry property. Any other value is taken as class[:qualifiers] and split
     * at the colons, and only the first two parts are used.
     */
    private val entries = mapOf(
        "phone" to "com.sellevel.ifi.ui.activities.ActivityGdpr:w360dp-h640dp-port-hdpi",
        "tv" to "com.sellevel.referencesdk.core.ui.activities.splash.SplashActivity:w960dp-h540dp-land-television-mdpi"
    )

    // The app's HTTP client logs every exchange: only the screen's texts are printed.
    private val httpLog = Logger.getLogger("okhttp3.OkHttpClient").apply { level = Level.WARNING }

    @Test
    fun start() {
        // A missing or empty property falls back to phone.
        val entry = System.getProperty("entry").takeUnless { it.isNullOrEmpty() } ?: "phone"
        // E.g. tv gives SplashActivity with w960dp-h540dp-land-television-mdpi; a bare class name
        // gives null qualifiers, so the default configuration stays.
        val (name, qualifiers) = (entries[entry] ?: entry).split(":").let { it[0] to it.getOrNull(1) }
        // Qualifiers are set before the app is pointed and the first activity is built, so
        // resources resolve with them.
        if (qualifiers != null) RuntimeEnvironment.setQualifiers(qualifiers)
        // The device kind that UiModeManager reports follows the qualifiers, as on a television.
        if (qualifiers?.contains("television") == true) {
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager::class.java))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        }
        AppOnStandIn.pointAt()

        var activity: Activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        while (true) {
            settle(activity)
            activity.findViewById<View>(R.id.gdpr_accept)?.takeIf { it.isShown }?.performClick()
            // An intent without a component, such as an implicit one, ends the chain, since no
            // activity class can be built from it.
            val next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } ?: break
            // The new activity gets the very intent it was started with, so its extras reach it.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }

        val decor = activity.window.decorView
        // Needs a laid-out decor view, since createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.name} (${decor.width}x${decor.height}), screenshot: ${file.absolutePath}")
        texts(decor, onScreen = true).forEach { println("  $it") }
    }

    // Runs what the main looper has due until the visible texts stay the same for a second (at
    // most 20 s), so the answers from the stand-in are on screen.
    private fun settle(activity: Activity) {
        var last = emptyList<String>()
        var same = 0
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = texts(activity.window.decorView, onScreen = true)
            // Counts rounds in a row with unchanged texts; 10 of them with 100 ms sleeps make the
            // quiet second. If the screen keeps changing, the 200 rounds end after about 20 s
            // without an error, and the caller goes on.
            same = if (now == last) same + 1 else 0
            if (same >= 10) return
            last = now
            Thread.sleep(100)
        }
    }
}
