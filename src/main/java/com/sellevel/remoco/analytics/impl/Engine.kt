/*
 * Collects content events into an EventQueue saved in SharedPreferences, opens analytics sessions
 * with the backend and posts queued events in batches through Webservice tasks. Construction runs
 * in a fixed order: the queue is loaded from storage, any leftover events are drained, a session
 * is created if needed, then server configuration is fetched for the session timeout. enqueueEvent
 * may start a new session, saves the queue after each accepted event, stamps the last activity
 * time and lets drainQueueIfNeeded choose between posting now and scheduling a later drain. Failed
 * session and config requests retry on the main thread; failed event posts go back to the queue.
 */
package com.sellevel.remoco.analytics.impl

import android.content.SharedPreferences

import com.sellevel.remoco.analytics.ContentEvent
import com.sellevel.remoco.analytics.DebugListener
import com.sellevel.remoco.analytics.util.log
import com.sellevel.remoco.analytics.util.logError
import com.sellevel.remoco.analytics.webservice.ApiEvent
import com.sellevel.remoco.analytics.webservice.ApiSession
import com.sellevel.remoco.analytics.webservice.GetConfigTask
import com.sellevel.remoco.analytics.webservice.PostEventsTask
import com.sellevel.remoco.analytics.webservice.PostSessionTask
import com.sellevel.remoco.analytics.webservice.Result
import com.sellevel.remoco.analytics.webservice.Webservice

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

internal class Engine(
        val configuration: Configuration,
        private val webservice: Webservice,
        val asyncProvider: AsyncProvider,
        private val sharedPreferences: SharedPreferences) {

    companion object {
        /**
         * Shared by every Engine instance; it is told about each created session and, after a
         * successful post, about each posted event.
         */
        var debugListener: DebugListener? = null
    }

    /**
     * Set while a session request is in flight, so overlapping createSessionIfNeeded calls return
     * without posting a second one; the task callback clears it before looking at the result.
     */
    private var createSessionRunning = false

    /**
     * Default of 1,800,000 ms of inactivity before a new session starts; loadConfig replaces it
     * when the server returns a value.
     */
    private var sessionTimeout: Long = TimeUnit.MINUTES.toMillis(30)

    private var lastActivityDate: Date?
        get() {
            // With nothing stored this reads 0, so the getter returns Date(0) rather than null,
            // and the time since last activity becomes the full epoch time, which exceeds the
            // default timeout.
            val time = sharedPreferences.getLong(LAST_ACTIVITY_DATE, 0)
            return Date(time)
        }
        set(value) {
            // A null value is stored as 0 and reads back as Date(0).
            sharedPreferences.edit().putLong(LAST_ACTIVITY_DATE, value?.time ?: 0).apply()
        }

    private var userId: String?
        get() = sharedPreferences.getString(USER_ID_KEY, null)
        set(value) {
            // Writing the same value again does nothing, so only a real change forces a new
            // session carrying the new user ID.
            if (userId == value) {
                return
            }
            sharedPreferences.edit().putString(USER_ID_KEY, value).apply()
            createSessionIfNeeded(true)
        }

    /**
     * Must stay above the init block, because property initializers and init run in declaration
     * order and init uses the queue.
     */
    private val queue = loadQueue()

    init {
        drainQueueIfNeeded(true)
        createSessionIfNeeded()
        loadConfig()
    }

    fun enqueueEvent(event: ContentEvent) {
        // has the day changed since the session started?
        val sessionDate = queue.sessionDate
        if (sessionDate != null) {
            val sessionCalendar = Calendar.getInstance()
            sessionCalendar.time = sessionDate

            // Only the day of month is compared: a session started on the 5th and an event
            // arriving on the 6th force a new session before the event is queued.
            val sessionDayOfMonth = sessionCalendar.get(Calendar.DAY_OF_MONTH)

            val todayCalendar = Calendar.getInstance()
            todayCalendar.time = Date()

            val todayDayOfMonth = todayCalendar.get(Calendar.DAY_OF_MONTH)

            if (sessionDayOfMonth != todayDayOfMonth) {
                createSessionIfNeeded(true)
            }
        }

        // The queue is saved only when it accepts the event.
        if (queue.enqueue(event)) {
            saveQueue()
            log("Enqueued event: $event")
        } else {
            log("Rejected event: $event")
        }

        // update last activity date
        lastActivityDate = Date()

        // Not forced, so events are posted now only if the queue is full or old enough; otherwise
        // a later drain is scheduled.
        drainQueueIfNeeded(false)
    }

    private fun createSessionIfNeeded(force: Boolean = false, date: Date = Date()) {
        // Example: last activity 31 minutes ago gives 1,860,000 ms, which reaches the default
        // timeout of 1,800,000 ms, so a new session starts.
        val timeSinceLastActivity = date.time - (lastActivityDate?.time ?: 0)

        if (force || queue.sessionId == null || timeSinceLastActivity >= sessionTimeout) {
            // Checked only after deciding that a session is needed, so a request already in flight
            // absorbs this one.
            if (createSessionRunning) {
                return
            }

            // reset session ID
            queue.sessionId = null

            // The timestamp is the date passed in, which a retry keeps, so a retried session
            // carries its first attempt's time.
            val apiSession = ApiSession(
                    installationId = configuration.installationId,
                    deviceType = configuration.deviceType,
                    deviceModel = configuration.deviceModel,
                    deviceOS = configuration.deviceOS,
                    timestamp = date,
                    applicationVersion = configuration.applicationVersion,
                    applicationBuild = configuration.applicationBuild,
                    sdkVersion = configuration.sdkVersion,
                    language = configuration.language,
                    userId = userId
            )

            createSessionRunning = true

            webservice.startTask(PostSessionTask(apiSession, webservice.gson)) {
                createSessionRunning = false

                when (it) {
                    is Result.Success -> {
                        log("Session created: ${it.result}")

                        debugListener?.session(configuration.deviceType, it.result)

                        // The new ID is stored and saved before draining, so the events that were
                        // waiting can now be posted.
                        queue.sessionId = it.result
                        saveQueue()

                        // drain queue right away
                        drainQueueIfNeeded(false)
                    }
                    is Result.Failure -> {
                        logError("Session failed to post: ${it.error}")
                        // Retries after 2,000 ms with the same force flag and date, with no limit
                        // on attempts.
                        asyncProvider.postOnMainThread(RETRY_FAILED_REQUEST_AFTER) {
                            createSessionIfNeeded(force, date)
                        }
                    }
                }
            }
        }
    }

    private fun loadConfig() {
        webservice.startTask(GetConfigTask(configuration.appIdentifier)) {
            when (it) {
                is Result.Success -> {
                    // A null result leaves the current timeout unchanged.
                    it.result?.let { sessionTimeout = it }

                    log("Configuration loaded")
                }
                is Result.Failure -> {
                    logError("Config failed to load: ${it.error}")
                    // Keeps retrying every 2,000 ms until the config loads.
                    asyncProvider.postOnMainThread(RETRY_FAILED_REQUEST_AFTER) {
                        loadConfig()
                    }
                }
            }
        }
    }

    private fun drainQueueIfNeeded(force: Boolean) {
        // Makes sure to post events once in a while if queue gets filled up too slowly
        if (!force && queue.getSize() < MAX_QUEUE_SIZE && queue.getAge() < MAX_QUEUE_AGE) {
            // Example: a queue age of 4,000 ms gives a delay of 6,001 ms, so the forced drain runs
            // just after the queue passes MAX_QUEUE_AGE.
            val delay = MAX_QUEUE_AGE - queue.getAge() + 1
            asyncProvider.scheduleAction(delay) { drainQueueIfNeeded(true) }
            return
        }

        // cancel the current action because we're either going to post right away or there are no events to post
        asyncProvider.cancelAction()

        // The drained events are no longer in the stored queue once it is saved; on a failed post
        // they return only through pushBack.
        val events = queue.drain()
        if (events.isEmpty()) {
            return
        }

        // Save after draining
        saveQueue()

        postEvents(events)
    }

    private fun postEvents(events: List<ApiEvent>) {
        webservice.startTask(PostEventsTask(events, webservice.gson)) {
            when (it) {
                is Result.Success -> {
                    log("${events.size} events posted")

                    debugListener?.let {
                        events.forEach { apiEvent ->
                            it.event(configuration.deviceType, apiEvent.code, apiEvent.mediaID)
                        }
                    }

                    // Events have been successfully posted, no need to save
                }
                is Result.Failure -> {
                    logError("${events.size} events failed to post: ${it.error}")
                    // pushBack returns true if pushed back, save only in that case
                    if (queue.pushBack(events)) {
                        saveQueue()
                    }
                }
            }
        }
    }

    internal fun onResume() {
        log("Engine.onResume()")

        // Order matters: the session check reads the previous activity time before it is
        // refreshed, and swapping the two lines would hide an expired session.
        createSessionIfNeeded()
        lastActivityDate = Date()
    }

    internal fun onPause() {
        log("Engine.onPause()")

        // A forced drain posts everything queued before the app goes to the background.
        drainQueueIfNeeded(true)
        lastActivityDate = Date()
    }

    private fun loadQueue(): EventQueue {
        val json = sharedPreferences.getString(QUEUE_KEY, null)

        // Load queue from store or create a new one if there's none
        return try {
            // Gson returns null for a null string, which falls through to a new empty EventQueue;
            // stored JSON that fails to parse is logged and discarded the same way.
            webservice.gson.fromJson<EventQueue>(json, EventQueue::class.java)
        } catch (e: Exception) {
            logError("Failed to parse EventQueue: $e")
            null
        }
                ?: EventQueue()
    }

    private fun saveQueue() {
        try {
            // The whole queue, including its session ID, is serialized on each save; apply()
            // writes asynchronously, and failures are only logged.
            val json = webservice.gson.toJson(queue)
            sharedPreferences.edit().putString(QUEUE_KEY, json).apply()
            log("EventQueue saved")
        } catch (e: Exception) {
            logError("Failed to save EventQueue: $e")
        }
    }
}
