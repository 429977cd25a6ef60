/*
 * Checks that RemocoSocket's callback and EdifloRealtimeSubscribeCallbackImpl react alike to
 * PubNub statuses, messages and presence events. OfflinePubNub replaces the network-facing calls
 * with counters and no-op builders. Both tests run the same assertHandled sequence, which records
 * delivered messages and occupancies in the test's lists. The two tests differ only in how the
 * callback is obtained and in how many presence lookups a message causes.
 */
package com.sellevel.remocosdk.interactivity

import com.google.gson.JsonObject
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.builder.SubscribeBuilder
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.endpoints.presence.HereNow
import com.pubnub.api.enums.PNOperationType
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.presence.PNHereNowResult
import com.pubnub.api.models.consumer.pubsub.BasePubSubResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Drives both subscribe callbacks with PubNub's own result objects. The client they are handed
 * counts reconnects and presence lookups and makes no requests.
 */
@RunWith(RobolectricTestRunner::class)
class SubscribeCallbackTest {

    /**
     * A subscribe key alone is enough to construct the client here.
     */
    private class OfflinePubNub : PubNub(PNConfiguration().apply { subscribeKey = "sub-key" }) {
        var reconnects = 0
        var presenceLookups = 0
        override fun reconnect() {
            reconnects++
        }
        // A builder whose execute does nothing, so a subscribe call sends no request.
        override fun subscribe() = object : SubscribeBuilder(null) {
            override fun execute() = Unit
        }
        override fun hereNow(): HereNow {
            presenceLookups++
            return object : HereNow(this, null, null) {
                override fun async(callback: PNCallback<PNHereNowResult>) = Unit
            }
        }
    }

    private val pubNub = OfflinePubNub()
    private val messages = ArrayList<JSONObject>()
    private val occupancies = ArrayList<Int>()

    @After
    fun tearDown() = pubNub.forceDestroy()

    /**
     * Builds a status with only the operation, the category and the error flag set.
     */
    private fun status(operation: PNOperationType, category: PNStatusCategory, error: Boolean = false): PNStatus =
        PNStatus.builder().operation(operation).category(category).error(error).build()

    /**
     * Drives the callback with statuses, then one message, then one presence event, in that order,
     * and checks the counters and lists after each group.
     */
    private fun assertHandled(callback: SubscribeCallback, presenceLookups: Int) {
        // A disconnect or a timeout of the subscription reconnects; other statuses do not.
        callback.status(pubNub, status(PNOperationType.PNSubscribeOperation, PNStatusCategory.PNConnectedCategory))
        callback.status(pubNub, status(PNOperationType.PNSubscribeOperation, PNStatusCategory.PNUnexpectedDisconnectCategory, true))
        callback.status(pubNub, status(PNOperationType.PNUnsubscribeOperation, PNStatusCategory.PNDisconnectedCategory))
        callback.status(pubNub, status(PNOperationType.PNSubscribeOperation, PNStatusCategory.PNTimeoutCategory, true))
        callback.status(pubNub, status(PNOperationType.PNHeartbeatOperation, PNStatusCategory.PNTimeoutCategory, true))
        callback.status(pubNub, status(PNOperationType.PNSubscribeOperation, PNStatusCategory.PNNetworkIssuesCategory, true))
        // JUnit makes a new instance per test, so pubNub and the lists start empty and these
        // counts come only from the calls above.
        assertEquals(3, pubNub.reconnects)

        val payload = JsonObject().apply { addProperty("action", "show"); addProperty("time", 12) }
        // The payload is Gson's JsonObject; the listener must receive an org.json JSONObject with
        // the same action and time.
        callback.message(pubNub, PNMessageResult(BasePubSubResult.builder().channel("live").build(), payload))
        assertEquals(1, messages.size)
        assertEquals("show", messages[0].getString("action"))
        assertEquals(12, messages[0].getInt("time"))
        // Each message is followed by a fresh presence lookup for the channel, through the socket.
        assertEquals(presenceLookups, pubNub.presenceLookups)

        // Only the occupancy of the presence event is checked at the listener.
        callback.presence(pubNub, PNPresenceEventResult.builder().event("join").occupancy(4).build())
        assertEquals(listOf(4), occupancies)
    }

    @Suppress("DEPRECATION")
    @Test
    fun remocoSocketCallback() {
        val socket = RemocoSocket()
        // The socket would build its own client from the key; it is handed the offline one instead.
        RemocoSocket::class.java.getDeclaredField("pubNub").apply { isAccessible = true }.set(socket, pubNub)

        // subscribe gives back the callback it uses, and the checks then call that callback
        // directly rather than through the client.
        val callback = socket.subscribe("sub-key", "live", object : RemocoSocketListener {
            override fun onMessage(message: JSONObject) { messages.add(message) }
            override fun onOccupancy(occupancy: Int) { occupancies.add(occupancy) }
            override fun history(messageHistory: ArrayList<JSONObject>) = Unit
        })

        // One lookup, caused by the single message in assertHandled.
        assertHandled(callback, presenceLookups = 1)
    }

    @Test
    fun edifloRealtimeCallback() {
        // This socket has no client of its own yet (its client class is final), so its presence
        // lookup does nothing here.
        assertHandled(EdifloRealtimeSubscribeCallbackImpl(EdifloRealtimeSocket(), "live", object : EdifloRealtimeSocketListener {
            override fun onMessage(message: JSONObject) { messages.add(message) }
            override fun onOccupancy(occupancy: Int) { occupancies.add(occupancy) }
            override fun history(messageHistory: ArrayList<JSONObject>) = Unit
        }), presenceLookups = 0)
    }
}
