/*
 * Wraps one PubNub client that is created lazily from a subscribe key and then shared by every
 * channel operation of the instance. Either subscribe or the four-argument getHistoryWithChannel
 * must run first to create it; the other calls do nothing while it is null. subscribe attaches a
 * SubscribeCallback that forwards JSON messages for one channel to a RemocoSocketListener,
 * reconnects on disconnects and timeouts, and asks hereNow for the occupancy after each message.
 * History fetches turn stored entries into JSONObject lists, and removeCallback, unsubscribeAll
 * and destroy act on the same shared client.
 */
package com.sellevel.remocosdk.interactivity

import android.util.Log
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.enums.PNOperationType
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.presence.PNHereNowResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult
import org.json.JSONObject

/**
 * Each instance keeps its own client, so two RemocoSocket objects hold two separate PubNub
 * clients.
 */
@Deprecated("Use [EdifloRealtimeSocket] instead")
class RemocoSocket {

    /**
     * Log tag for every status line written by the subscribe callback.
     */
    private val TAG: String = RemocoSocket::class.java.simpleName
    /**
     * Null until initPubNub runs; once set it is reused and this class never replaces it.
     */
    private var pubNub: PubNub? = null

    /**
     * Only the first call takes effect: a later call with a different subscribeKey keeps the
     * existing client, so all channels of one instance use the first key. BODY verbosity makes the
     * SDK log request and response bodies.
     */
    private fun initPubNub(subscribeKey: String) {
        if (pubNub == null) {
            val pnConfiguration = PNConfiguration()
            pnConfiguration.subscribeKey = subscribeKey
            pnConfiguration.logVerbosity = PNLogVerbosity.BODY
            pubNub = PubNub(pnConfiguration)
        }
    }

    /**
     * Does not create the client, so unless subscribe or the four-argument overload ran earlier
     * the chain stops at pubNub and the listener is never called. It is likewise silent whenever
     * result or its message list is null, errors included.
     */
    @Deprecated("Use getHistoryWithChannel with parameter RemocoSocketHistoryListener")
    fun getHistoryWithChannel(channel: String, limit: Int, remocoSocketListener: RemocoSocketListener) {
        // count(limit) caps how many stored messages are fetched from the channel.
        pubNub?.history()?.channel(channel)?.count(limit)
            ?.async(object : PNCallback<PNHistoryResult> {
                override fun onResponse(result: PNHistoryResult?, status: PNStatus) {
                    result?.messages?.let { messages ->
                        remocoSocketListener.history(ArrayList(messages.map {
                            // Each entry is serialized with toString and reparsed, so only entries
                            // that are JSON objects convert; the list is copied into an ArrayList
                            // to match RemocoSocketListener.history.
                            JSONObject(it.entry.toString())
                        }))
                    }
                }
            })
    }

    /**
     * Unlike the three-argument overload, it creates the client if needed and reports each outcome
     * through one listener call.
     */
    @Deprecated("Use EdifloRealtimeSocket.getHistoryWithChannel(subscribeKey, channel, limit, listener) instead")
    fun getHistoryWithChannel(subscribeKey: String, channel: String, limit: Int, remocoSocketHistoryListener: RemocoSocketHistoryListener) {
        initPubNub(subscribeKey)
        // async returns Unit, so the elvis branch at the end runs only when pubNub is still null
        // and the whole chain short-circuits.
        pubNub?.history()?.channel(channel)?.count(limit)
            ?.async(object : PNCallback<PNHistoryResult> {
                override fun onResponse(result: PNHistoryResult?, status: PNStatus) {
                    // An error status reports the SDK's throwable when errorData carries one,
                    // otherwise a generic exception with UNKNOWN_PUBNUB_ERROR.
                    if (status.isError) return remocoSocketHistoryListener.failure(status.errorData?.throwable ?: Exception(UNKNOWN_PUBNUB_ERROR))
                    if (!status.isError) {
                        result?.messages?.let { messages ->
                            return remocoSocketHistoryListener.history(messages.map {
                                JSONObject(it.entry.toString())
                            })
                        }
                        // Reached only for a successful status whose result or message list is
                        // null.
                        return remocoSocketHistoryListener.failure(Exception(UNKNOWN_PUBNUB_ERROR))
                    }
                }
            })
            ?: remocoSocketHistoryListener.failure(Exception(PUBNUB_NOT_INIT))
    }

    /**
     * Returns the callback so the caller can later pass it to removeCallback; that call leaves the
     * channel subscription in place.
     */
    @Deprecated("Use EdifloRealtimeSocket.subscribe(subscribeKey, channel, listener) instead")
    fun subscribe(subscribeKey: String, channel: String, remocoSocketListener: RemocoSocketListener): SubscribeCallback {
        initPubNub(subscribeKey)

        // Every call adds another listener to the shared client, and each event goes to all of
        // them, which is why message filters by channel.
        val subscribeCallback = object : SubscribeCallback() {

            override fun status(pubnub: PubNub, status: PNStatus) {


                // Only subscribe and unsubscribe statuses are acted on; heartbeat and other
                // operations have no effect.
                status.operation?.let {
                    when (it) {
                        PNOperationType.PNSubscribeOperation,
                        PNOperationType.PNUnsubscribeOperation -> {
                            when (status.category) {
                                PNStatusCategory.PNConnectedCategory -> {
                                    Log.d(TAG, "Socket Connected")
                                }
                                PNStatusCategory.PNReconnectedCategory -> {
                                    Log.d(TAG, "Socket Reconnected")
                                }
                                // Both disconnect categories, like a timeout below, ask the client
                                // to reconnect; every other category is only logged.
                                PNStatusCategory.PNDisconnectedCategory,
                                PNStatusCategory.PNUnexpectedDisconnectCategory -> {
                                    Log.d(TAG, "Socket Disconnected Unexpectedly")
                                    pubnub.reconnect()
                                }
                                PNStatusCategory.PNUnknownCategory -> {
                                    Log.d(TAG, "UnknownCategory")
                                }
                                PNStatusCategory.PNAcknowledgmentCategory -> {
                                    Log.d(TAG, "AcknowledgmentCategory")
                                }
                                PNStatusCategory.PNAccessDeniedCategory -> {
                                    Log.d(TAG, "Socket Access Denied")
                                }
                                PNStatusCategory.PNTimeoutCategory -> {
                                    Log.d(TAG, "Socket Disconnected Unexpectedly")
                                    pubnub.reconnect()
                                }
                                PNStatusCategory.PNNetworkIssuesCategory -> {
                                    Log.d(TAG, "NetworkIssuesCategory")
                                }
                                PNStatusCategory.PNCancelledCategory -> {
                                    Log.d(TAG, "CancelledCategory")
                                }
                                PNStatusCategory.PNBadRequestCategory -> {
                                    Log.d(TAG, "BadRequestCategory")
                                }
                                PNStatusCategory.PNMalformedFilterExpressionCategory -> {
                                    Log.d(TAG, "MalformedFilterExpressionCategory")
                                }
                                PNStatusCategory.PNMalformedResponseCategory -> {
                                    Log.d(TAG, "MalformedResponseCategory")
                                }
                                PNStatusCategory.PNDecryptionErrorCategory -> {
                                    Log.d(TAG, "DecryptionErrorCategory")
                                }
                                PNStatusCategory.PNTLSConnectionFailedCategory -> {
                                    Log.d(TAG, "TLSConnectionFailedCategory")
                                }
                                PNStatusCategory.PNTLSUntrustedCertificateCategory -> {
                                    Log.d(TAG, "TLSUntrustedCertificateCategory")
                                }
                                PNStatusCategory.PNRequestMessageCountExceededCategory -> {
                                    Log.d(TAG, "RequestMessageCountExceededCategory")
                                }
                                PNStatusCategory.PNReconnectionAttemptsExhausted -> {
                                    Log.d(TAG, "ReconnectionAttemptsExhausted")
                                }
                                null -> {
                                    Log.d(TAG, "Error")
                                }
                            }
                            // Logged after the category line for every subscribe or unsubscribe
                            // status, error or not.
                            if (status.isError) {
                                Log.d(TAG, "Socket Heartbeat Error")
                            } else {
                                Log.d(TAG, "Socket Heartbeat")
                            }
                        }
                        PNOperationType.PNHeartbeatOperation -> {
                            status.isError
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun message(pubnub: PubNub, message: PNMessageResult) {
                // The subscription name is preferred over the concrete channel when present;
                // messages whose name differs from this callback's channel are left to other
                // listeners.
                if ((message.subscription ?: message.channel) != channel) return
                // A payload that is not a JSON object makes JSONObject throw here, before the
                // listener is called.
                JSONObject(message.message.toString()).let {
                    remocoSocketListener.onMessage(it)
                }
                // Every delivered message triggers a fresh hereNow query, so occupancy updates
                // also follow message traffic, not only presence events.
                here(channel, remocoSocketListener)
            }

            override fun presence(pubnub: PubNub, presence: PNPresenceEventResult) {
                // Presence events are not filtered by channel, and occupancy is asserted non-null,
                // so an event without it throws.
                remocoSocketListener.onOccupancy(presence.occupancy!!)
            }

            // Signal, object and message-action events are received but ignored.
            override fun signal(pubnub: PubNub, pnSignalResult: PNSignalResult) {

            }

            override fun user(pubnub: PubNub, pnUserResult: PNUserResult) {
            }

            override fun space(pubnub: PubNub, pnSpaceResult: PNSpaceResult) {
            }

            override fun membership(pubnub: PubNub, pnMembershipResult: PNMembershipResult) {
            }

            override fun messageAction(pubnub: PubNub, pnMessageActionResult: PNMessageActionResult) {
            }

        }
        pubNub?.addListener(subscribeCallback)
        pubNub?.subscribe()?.channels(listOf(channel))?.execute()
        return subscribeCallback
    }

    /**
     * Also called after each message; it does nothing when the client has not been created.
     */
    fun here(channel: String, interactiveListener: RemocoSocketListener) {
        // includeUUIDs(true) fills the occupants list that the loop below iterates.
        pubNub?.hereNow()?.channels(listOf(channel))
            ?.includeUUIDs(true)
            ?.async(object : PNCallback<PNHereNowResult> {
                // A failed query is dropped without calling the listener.
                override fun onResponse(result: PNHereNowResult?, status: PNStatus) {
                        if (!status.isError) {
                            // Reports the channel occupancy once per occupant
                            result?.channels?.values?.forEach { channelData ->
                                channelData.occupants.forEach {
                                    // With occupancy 2 and two occupants listed, onOccupancy(2) is
                                    // called twice.
                                    interactiveListener.onOccupancy(channelData.occupancy) ;
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Detaches only the callback; the channel stays subscribed on the shared client.
     */
    @Deprecated("Use EdifloRealtimeSocket.removeCallback(subscribeCallback) instead")
    fun removeCallback(callback: SubscribeCallback) {
        pubNub?.removeListener(callback)
    }

    /**
     * Leaves every channel of the shared client, whichever subscribe call added it; registered
     * callbacks stay attached.
     */
    @Deprecated("Use EdifloRealtimeSocket.unsubscribeAll() instead")
    fun unsubscribeAll() {
        pubNub?.unsubscribeAll()
    }

    /**
     * Shuts down the client shared by all operations of this instance.
     */
    @Deprecated("Use EdifloRealtimeSocket.destroy() instead")
    fun destroy() {
        pubNub?.destroy()
    }

    /**
     * Messages wrapped in exceptions passed to RemocoSocketHistoryListener.failure.
     */
    companion object {
        const val PUBNUB_NOT_INIT = "Pubnub client isn't initialized"
        const val UNKNOWN_PUBNUB_ERROR = "Unknown pubnub history error"
    }
}
