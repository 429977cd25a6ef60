/*
 * Helpers that point the app at StubServer and read back what its screens show, used by
 * AfterConsent, StartApp and the activity tests.
 */
package com.sellevel.ifi

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.sellevel.remocosdk.StubServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test support: runs the app on the stand-in server (stubs/server.py) and reads its screens.
 */
object AppOnStandIn {

    /**
     * Points the app at [url] through its setting. App made its own client in onCreate, before a
     * test could place the setting, so that client is given the same address. Each test has its own
     * App: the view model factory that keeps the first one it was given is dropped, as a new
     * process would start without it.
     */
    fun pointAt(url: String = StubServer.baseUrl): App {
        // sInstance is private and static, so reflection clears it; set(null, null) passes a null
        // target, as for any static field.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").run {
            isAccessible = true
            set(null, null)
        }
        val app = RuntimeEnvironment.getApplication() as App
        StubServer.pointAt(app, url)
        app.remocoClient.setBaseUrl(url)
        return app
    }

    /** Runs what the main looper has due until [answer] gives something (at most 10 s). */
    fun <T : Any> waitFor(answer: () -> T?): T {
        // 400 rounds with 25 ms sleeps make the 10 s of the doc; the first non-null answer is
        // returned at once.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            answer()?.let { return it }
            Thread.sleep(25)
        }
        error("no answer in time")
    }

    /** The texts of the shown TextViews under [view]; with [onScreen], only those in the window. */
    fun texts(view: View, onScreen: Boolean = false): List<String> = when {
        // && binds tighter than ||, so a view is skipped when it is hidden, or when onScreen is
        // set and no part of it lies inside the window.
        !view.isShown || onScreen && !view.getGlobalVisibleRect(Rect()) -> emptyList()
        // Blank texts are dropped, e.g. an empty label or one made only of spaces.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), onScreen) }
        else -> emptyList()
    }
}
