/*
 * Wraps one lazily built PubNub client to fetch channel history, subscribe to live messages and
 * query occupancy. The first call to getHistoryWithChannel or subscribe creates the client from
 * its subscribe key, and later calls reuse that client. subscribe registers an
 * EdifloRealtimeSubscribeCallbackImpl that calls back into here on each message. For teardown, the
 * caller passes that callback to removeCallback, then calls unsubscribeAll and destroy.
 */
package com.sellevel.remocosdk.interactivity

import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.presence.PNHereNowResult
import org.json.JSONObject

class EdifloRealtimeSocket {
    /**
     * Null until initEdifloRealtime runs; while it is null, here, removeCallback, unsubscribeAll
     * and destroy do nothing.
     */
    private var edifloRealtime: EdifloRealtime? = null

    companion object {
        const val EDIFLO_REALTIME_NOT_INITIALIZED = "Ediflo Realtime client is not initialized"
        const val UNKNOWN_EDIFLO_REALTIME_ERROR = "Unknown Ediflo Realtime history error"
    }

    /**
     * Builds the client only once, so a later call with a different key keeps the first client and
     * its key; BODY verbosity makes the library log request and response bodies.
     */
    private fun initEdifloRealtime(subscribeKey: String) {
        if (edifloRealtime == null) {
            edifloRealtime = EdifloRealtime(
                EdifloRealtimeConfiguration().apply {
                    this.subscribeKey = subscribeKey
                    this.logVerbosity = PNLogVerbosity.BODY
                }
            )
        }
    }

    fun getHistoryWithChannel(subscribeKey: String, channel: String, limit: Int, listener: EdifloRealtimeSocketHistoryListener) {
        initEdifloRealtime(subscribeKey)
        // The ?: fallback reports not-initialized only when this chain yields null, for example
        // when no client exists.
        edifloRealtime?.history()
            ?.channel(channel)
            ?.count(limit)
            ?.async(object : PNCallback<PNHistoryResult> {
                override fun onResponse(result: PNHistoryResult?, status: PNStatus) =
                    if (status.isError) {
                        // Prefers the library's throwable; without one, a generic exception
                        // carries the unknown-error text.
                        val error = status.errorData?.throwable ?: Exception(UNKNOWN_EDIFLO_REALTIME_ERROR)
                        listener.failure(error)
                    } else if (!status.isError) {
                        if (result != null && result.messages != null) {
                            // Each entry is reparsed from its string form, so an entry that is not
                            // a JSON object makes the JSONObject constructor throw inside the
                            // callback.
                            val messageHistory = result.messages.map { JSONObject(it.entry.toString()) }
                            listener.history(messageHistory)
                        } else {
                            // A successful status with no result or no message list is still
                            // reported as a failure.
                            listener.failure(Exception(UNKNOWN_EDIFLO_REALTIME_ERROR))
                        }
                    } else Unit
            }) ?: listener.failure(Exception(EDIFLO_REALTIME_NOT_INITIALIZED))
    }

    fun subscribe(subscribeKey: String, channel: String, listener: EdifloRealtimeSocketListener): EdifloRealtimeSubscribeCallbackImpl {
        initEdifloRealtime(subscribeKey)
        val edifloRealtimeSubscribeCallbackImpl = EdifloRealtimeSubscribeCallbackImpl(this, channel, listener)
        edifloRealtime?.addListener(
            edifloRealtimeSubscribeCallbackImpl
        )
        edifloRealtime?.subscribe()
            ?.channels(
                listOf(channel)
            )
            ?.execute()

        return edifloRealtimeSubscribeCallbackImpl
    }

    /**
     * Uses only an existing client and ignores errors. For each channel, it calls onOccupancy once
     * per listed occupant with the same total; for example, 3 occupants give three calls with 3.
     */
    fun here(channel: String, interactiveListener: EdifloRealtimeSocketListener) {
        edifloRealtime?.hereNow()
            ?.channels(listOf(channel))
            ?.includeUUIDs(true)
            ?.async(object : PNCallback<PNHereNowResult> {
                override fun onResponse(result: PNHereNowResult?, status: PNStatus) {
                    if (!status.isError && result != null) {
                        result.channels.values.forEach {
                            it.occupants.forEach { _ -> interactiveListener.onOccupancy(it.occupancy) }
                        }
                    }
                }
            })
    }

    /**
     * Expects the callback returned by subscribe, so that it stops receiving events.
     */
    fun removeCallback(subscribeCallback: SubscribeCallback) {
        edifloRealtime?.removeListener(subscribeCallback)
    }

    fun unsubscribeAll() {
        edifloRealtime?.unsubscribeAll()
    }

    fun destroy() {
        edifloRealtime?.destroy()
    }
}
