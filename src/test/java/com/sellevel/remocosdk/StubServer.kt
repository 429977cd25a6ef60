/*
 * Runs the Python stub server once for the whole test JVM and ties the app to it. The first read
 * of baseUrl starts the process on a free loopback port and waits until it answers. pointAt writes
 * that URL into the app's manifest metadata. sentAnalyticsEvents reads the session from the
 * analytics queue in shared preferences, backgrounds the app, and fetches what the server logged
 * for that session, advancing the main looper between tries.
 */
package com.sellevel.remocosdk

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.sellevel.remoco.analytics.impl.QUEUE_KEY
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * Test support: starts the stand-in REST API and analytics webservice (stubs/server.py) once per
 * test JVM on a free loopback port, and stops it when the JVM exits.
 */
object StubServer {
    /**
     * Lazy, so every test class in the JVM shares one process, and only a test that reads it pays
     * for the start.
     */
    val baseUrl: String by lazy { start() }

    /**
     * Points the app at the stand-in through its manifest settings, as a run would set them:
     * `remoco_base_url` (RemocoHttpClient) and `analytics_endpoint` (Analytics).
     */
    fun pointAt(context: Context, url: String = baseUrl) {
        // getApplicationInfo gives a copy: the setting goes into the package manager's own record.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData.run {
            putString("remoco_base_url", url)
            putString("analytics_endpoint", url)
        }
    }

    fun get(path: String): JSONObject = JSONObject(URL(baseUrl + path).readText())

    /**
     * Once the analytics engine holds a session, stops the app's only activity (the app goes to the
     * background, so the engine sends its queue) and gives the events the stand-in received in
     * that session.
     */
    fun sentAnalyticsEvents(context: Context): JSONArray {
        val queue = context.getSharedPreferences("com.sellevel.analytics.v4", Context.MODE_PRIVATE)
        // The queue is stored as JSON text; until that text carries a sessionId, poll keeps idling
        // the looper and retrying.
        val sessionId = poll { queue.getString(QUEUE_KEY, null)?.let { JSONObject(it).optString("sessionId", null) } }
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        // An empty list counts as no answer, so poll waits until the server has logged events for
        // the session.
        return poll { get("/analytics/events?session_id=$sessionId").getJSONArray("list").takeIf { it.length() > 0 } }
    }

    // Runs what the main looper has due (the analytics callbacks) until the answer is there.
    private fun <T : Any> poll(answer: () -> T?): T {
        // 200 tries with 25 ms sleeps give roughly five seconds before failing.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            answer()?.let { return it }
            Thread.sleep(25)
        }
        error("no answer from the stand-in in time")
    }

    private fun start(): String {
        val dir = File(System.getProperty("stubs.dir") ?: "stubs")
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the server
        // can bind that port itself.
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", File(dir, "server.py").path, "--port", port.toString())
            .redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .start()
        // Destroys the server process when the JVM exits; nothing else here stops it.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val url = "http://127.0.0.1:$port"
        // Up to 100 tries, each with a 200 ms connect timeout and a 100 ms sleep.
        repeat(100) {
            try {
                (URL("$url/apps/IFI").openConnection() as HttpURLConnection).run {
                    connectTimeout = 200
                    if (responseCode == 200) return url
                }
            } catch (e: java.io.IOException) {
                // If the connection fails and the process has already exited, this fails at once
                // with its exit code instead of waiting out the tries.
                check(process.isAlive) { "stubs/server.py exited with ${process.exitValue()}" }
            }
            Thread.sleep(100)
        }
        error("stubs/server.py did not answer on $url")
    }
}
