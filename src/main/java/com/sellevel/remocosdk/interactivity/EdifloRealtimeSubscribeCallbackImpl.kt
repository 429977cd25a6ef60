/*
 * Handles PubNub subscribe events for one channel on behalf of EdifloRealtimeSocket. Status events
 * are only logged, except that disconnect, unexpected-disconnect and timeout categories from
 * subscribe or unsubscribe operations trigger a reconnect. Messages for the watched channel are
 * parsed to JSON, handed to the listener, and followed by an occupancy query through the socket's
 * here method. Presence events pass their occupancy count straight to the listener, so occupancy
 * reaches the caller by two routes.
 */
package com.sellevel.remocosdk.interactivity

import android.util.Log
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNOperationType
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult
import org.json.JSONObject

/**
 * The socket reference lets message start occupancy queries, and channel filters incoming
 * messages, since one client can carry several subscriptions and so deliver messages from other
 * channels.
 */
class EdifloRealtimeSubscribeCallbackImpl(
    private val edifloRealtimeSocket: EdifloRealtimeSocket,
    private val channel: String,
    private val listener: EdifloRealtimeSocketListener
) : SubscribeCallback() {
    /**
     * Fixed log texts, one per status category or heartbeat outcome, all written at debug level
     * under the class's simple name.
     */
    companion object {
        private const val SOCKET_CONNECTED_MESSAGE = "Socket Connected"
        private const val SOCKET_RECONNECTED_MESSAGE = "Socket Reconnected"
        private const val SOCKET_DISCONNECTED_MESSAGE = "Socket Disconnected Unexpectedly"
        private const val ACKNOWLEDGEMENT_CATEGORY_MESSAGE = "Acknowledgment Category"
        private const val UNKNOWN_CATEGORY_MESSAGE = "Unknown Category"
        private const val SOCKET_ACCESS_DENIED_MESSAGE = "Socket Access Denied"
        private const val NETWORK_ISSUES_CATEGORY_MESSAGE = "Network Issues Category"
        private const val CANCELED_CATEGORY_MESSAGE = "Cancelled Category"
        private const val BAD_REQUEST_CATEGORY_MESSAGE = "Bad Request Category"
        private const val MALFORMED_FILTER_EXPRESSION_CATEGORY_MESSAGE = "Malformed Filter Expression Category"
        private const val MALFORMED_RESPONSE_CATEGORY_MESSAGE = "Malformed Response Category"
        private const val DECRYPTION_ERROR_CATEGORY_MESSAGE = "DecryptionErrorCategory"
        private const val TLS_CONNECTION_FAILED_CATEGORY_MESSAGE = "TLS Connection Failed Category"
        private const val TLS_UNTRUSTED_CERTIFICATE_CATEGORY_MESSAGE = "TLS Untrusted Certificate Category"
        private const val REQUEST_MESSAGE_COUNT_EXCEEDED_CATEGORY_MESSAGE = "Request Message Count Exceeded Category"
        private const val RECONNECTION_ATTEMPTS_EXHAUSTED_MESSAGE = "Reconnection Attempts Exhausted"
        private const val HEARTBEAT_OPERATION_ERROR_MESSAGE = "Heartbeat Operation Error"
        private const val HEARTBEAT_OPERATION_SUCCESS_MESSAGE = "Heartbeat Operation Success"
        private const val SOCKET_HEARTBEAT_ERROR_MESSAGE = "Socket Heartbeat Error"
        private const val SOCKET_HEARTBEAT_MESSAGE = "Socket Heartbeat"
        private const val UNKNOWN_ERROR_MESSAGE = "An Unknown Error occurred"
    }

    /**
     * Only the operation type and category choose what is logged; nothing here calls the listener,
     * so status changes never reach the caller directly.
     */
    override fun status(pubnub: PubNub, status: PNStatus) {
        // A status without an operation is ignored entirely, and operations other than subscribe,
        // unsubscribe and heartbeat fall to else and log nothing.
        status.operation?.also { operation ->
            val logTag = this::class.java.simpleName
            when (operation) {
                PNOperationType.PNSubscribeOperation,
                PNOperationType.PNUnsubscribeOperation -> {
                    // A missing category logs the unknown-error text instead, and categories not
                    // listed below fall to else and log nothing.
                    status.category?.let { pnCategory ->
                        when (pnCategory) {
                            PNStatusCategory.PNConnectedCategory -> Log.d(logTag, SOCKET_CONNECTED_MESSAGE)
                            PNStatusCategory.PNReconnectedCategory -> Log.d(logTag, SOCKET_RECONNECTED_MESSAGE)
                            PNStatusCategory.PNDisconnectedCategory,
                            PNStatusCategory.PNUnexpectedDisconnectCategory,
                            PNStatusCategory.PNTimeoutCategory -> {
                                // Reconnects the client that raised the status, only for these
                                // three categories; PNReconnectionAttemptsExhausted, by contrast,
                                // is only logged.
                                Log.d(this::class.java.simpleName, SOCKET_DISCONNECTED_MESSAGE)
                                // Retry connection if disconnected
                                pubnub.reconnect()
                            }
                            PNStatusCategory.PNUnknownCategory -> Log.d(logTag, UNKNOWN_CATEGORY_MESSAGE)
                            PNStatusCategory.PNAcknowledgmentCategory -> Log.d(logTag, ACKNOWLEDGEMENT_CATEGORY_MESSAGE)
                            PNStatusCategory.PNAccessDeniedCategory -> Log.d(logTag, SOCKET_ACCESS_DENIED_MESSAGE)
                            PNStatusCategory.PNNetworkIssuesCategory -> Log.d(logTag, NETWORK_ISSUES_CATEGORY_MESSAGE)
                            PNStatusCategory.PNCancelledCategory -> Log.d(logTag, CANCELED_CATEGORY_MESSAGE)
                            PNStatusCategory.PNBadRequestCategory -> Log.d(logTag, BAD_REQUEST_CATEGORY_MESSAGE)
                            PNStatusCategory.PNMalformedFilterExpressionCategory -> Log.d(logTag, MALFORMED_FILTER_EXPRESSION_CATEGORY_MESSAGE)
                            PNStatusCategory.PNMalformedResponseCategory -> Log.d(logTag, MALFORMED_RESPONSE_CATEGORY_MESSAGE)
                            PNStatusCategory.PNDecryptionErrorCategory -> Log.d(logTag, DECRYPTION_ERROR_CATEGORY_MESSAGE)
                            PNStatusCategory.PNTLSConnectionFailedCategory -> Log.d(logTag, TLS_CONNECTION_FAILED_CATEGORY_MESSAGE)
                            PNStatusCategory.PNTLSUntrustedCertificateCategory -> Log.d(logTag, TLS_UNTRUSTED_CERTIFICATE_CATEGORY_MESSAGE)
                            PNStatusCategory.PNRequestMessageCountExceededCategory -> Log.d(logTag, REQUEST_MESSAGE_COUNT_EXCEEDED_CATEGORY_MESSAGE)
                            PNStatusCategory.PNReconnectionAttemptsExhausted -> Log.d(logTag, RECONNECTION_ATTEMPTS_EXHAUSTED_MESSAGE)
                            else -> Unit
                        }
                    } ?: Log.d(logTag, UNKNOWN_ERROR_MESSAGE)
                    // After the category line, a second line logs whether the status was an error.
                    // This runs for every subscribe or unsubscribe status, even one without a
                    // category, so each status produces two log lines.
                    if (status.isError)
                        Log.d(logTag, SOCKET_HEARTBEAT_ERROR_MESSAGE)
                    else if (!status.isError)
                        Log.d(logTag, SOCKET_HEARTBEAT_MESSAGE)
                }
                // Heartbeat statuses log only success or error, with no category check and no
                // reconnect.
                PNOperationType.PNHeartbeatOperation -> {
                    if (status.isError)
                        Log.d(logTag, HEARTBEAT_OPERATION_ERROR_MESSAGE)
                    if (!status.isError) {
                        Log.d(logTag, HEARTBEAT_OPERATION_SUCCESS_MESSAGE)
                    }
                }
                else -> Unit
            }
        }
    }

    override fun message(pubnub: PubNub, message: PNMessageResult) {
        // The subscription name is preferred over the channel, so a message that arrives through a
        // wildcard or group subscription is compared by that name. Anything not equal to the
        // watched channel is dropped before parsing.
        if ((message.subscription ?: message.channel) != channel) return
        // The payload is reparsed from its string form, so a payload that is not a JSON object
        // makes JSONObject throw here.
        val jsonMessage = JSONObject(message.message.toString())
        listener.onMessage(jsonMessage)
        // Every accepted message triggers a hereNow request, so occupancy is refreshed once per
        // message through onOccupancy.
        edifloRealtimeSocket.here(channel, listener)
    }

    override fun presence(pubnub: PubNub, presence: PNPresenceEventResult) {
        // The non-null assertion throws if the presence event carries no occupancy count.
        listener.onOccupancy(presence.occupancy!!)
    }

    /**
     * Signals, actions, memberships, spaces and users are ignored.
     */
    override fun signal(pubnub: PubNub, pnSignalResult: PNSignalResult) = Unit

    override fun messageAction(pubnub: PubNub, pnMessageActionResult: PNMessageActionResult) = Unit

    override fun membership(pubnub: PubNub, pnMembershipResult: PNMembershipResult) = Unit

    override fun space(pubnub: PubNub, pnSpaceResult: PNSpaceResult) = Unit

    override fun user(pubnub: PubNub, pnUserResult: PNUserResult) = Unit
}
