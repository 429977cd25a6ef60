/*
 * Sets up an analytics engine from an Android context and the caller's settings, then hands
 * content events to it. The constructor gathers device type, app version and build, device name,
 * OS level and locale into a Configuration. It wraps a main-thread Handler and a one-shot Timer as
 * the AsyncProvider, and builds a Webservice whose base URL may come from manifest meta-data. It
 * then registers an ActivityCounter so the engine is resumed when some activity starts and paused
 * when all have stopped.
 */
package com.sellevel.remoco.analytics

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.sellevel.remoco.analytics.impl.AsyncProvider
import com.sellevel.remoco.analytics.impl.Configuration
import com.sellevel.remoco.analytics.impl.Engine
import com.sellevel.remoco.analytics.util.ActivityCounter
import com.sellevel.remoco.analytics.webservice.Webservice
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import android.content.res.Configuration as UiConfiguration

/**
 * A single Gson instance is shared by every Webservice that this file builds.
 */
private val gson = Gson()

class Analytics(
    context: Context,
    endpoint: Endpoint,
    apiKey: String,
    applicationIdentifier: String,
    channelCode: String,
    installationId: String? = null,
    gdprLocation: Boolean,
) {

    companion object {
        var debugListener: DebugListener? = null
            set(value) {
                // Assigning also copies the value into Engine.debugListener, so the two match as
                // long as this setter is the only writer.
                field = value
                Engine.debugListener = value
            }
    }

    // With no id passed in, InstallationID supplies one that is read from preferences or created
    // once and kept.
    val installationId: String = installationId ?: InstallationID.value(context)

    private val engine: Engine

    init {
        val sharedPreferences = context.getSharedPreferences("com.sellevel.analytics.v4", Context.MODE_PRIVATE)

        // The checks run in order, so a device with the Fire TV feature reports "fire-tv" even if
        // its UI mode is also television.
        val deviceType = if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            "fire-tv"
        } else if (
            (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
            UiConfiguration.UI_MODE_TYPE_TELEVISION
        ) {
            "android-tv"
        } else if (context.resources.getBoolean(R.bool.is_tablet)) {
            "android-tablet"
        } else {
            "android-phone"
        }

        // Falls back to "N/A" only when the package lookup throws NameNotFoundException.
        val applicationVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (exception: PackageManager.NameNotFoundException) {
            "N/A"
        }

        // Stays an empty string if the lookup below fails.
        var applicationBuild = ""

        try {
            applicationBuild = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        } catch (exception: PackageManager.NameNotFoundException) {
            // Ignore this exception
        }

        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
        val operatingSystemVersion = "Android ${Build.VERSION.SDK_INT}"
        // The separator is rewritten, so for example en_US becomes en-US.
        val locale = Locale.getDefault().toString().replace("_", "-")

        val configuration = Configuration(
            applicationIdentifier,
            this.installationId,
            deviceType,
            deviceName,
            operatingSystemVersion,
            applicationVersion,
            applicationBuild,
            "0.98.1",
            locale
        )

        val asyncProvider = object: AsyncProvider {

            private val handler = Handler(Looper.getMainLooper())
            private var timer: Timer? = null

            override fun scheduleAction(delay: Long, action: () -> Unit) {
                // The timer is not cleared when its task fires, so after one scheduled action no
                // other is accepted until cancelAction sets timer back to null.
                if (timer == null) {
                    timer = Timer().also {
                        it.schedule(object: TimerTask() {
                            override fun run() {
                                // Cancelling this TimerTask keeps it from running again, and
                                // posting the action makes it run on the main thread instead of
                                // the timer thread.
                                cancel()
                                handler.post { action() }
                            }
                        }, delay)
                    }
                }
            }

            override fun cancelAction() {
                // Cancels the Timer and any task still pending, which also lets scheduleAction
                // start a new one.
                timer?.cancel()
                timer = null
            }

            override fun postOnMainThread(action: () -> Unit) {
                handler.post { action() }
            }

            override fun postOnMainThread(delay: Long, action: () -> Unit) {
                handler.postDelayed({ action() }, delay)
            }
        }

        // An "analytics_endpoint" meta-data value, when present, wins over the endpoint's url.
        val webserviceConfiguration = com.sellevel.remoco.analytics.webservice.Configuration(
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("analytics_endpoint") ?: endpoint.url,
            apiKey,
            applicationIdentifier,
            channelCode,
            gdprLocation
        )

        val webservice = Webservice(webserviceConfiguration, gson)

        // The engine must exist before the lifecycle callbacks are registered, because they call
        // it directly.
        this.engine = Engine(configuration, webservice, asyncProvider, sharedPreferences)

        (context.applicationContext as? Application)?.let {
            // If applicationContext is not an Application, nothing is registered and the engine
            // never gets onResume or onPause from here.
            it.registerActivityLifecycleCallbacks(
                ActivityCounter(object : ActivityCounter.Listener {

                    override fun onSomeActivityStarted() {
                        engine.onResume()
                    }

                    override fun onAllActivitiesStopped() {
                        engine.onPause()
                    }
                })
            )
        }
    }

    fun enqueueEvent(event: ContentEvent) {
        engine.enqueueEvent(event)
    }
}
