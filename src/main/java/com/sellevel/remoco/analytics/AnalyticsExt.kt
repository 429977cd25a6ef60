/*
 * Extension functions on Analytics that turn player actions into ContentEvent objects with fixed
 * code strings and pass them to enqueueEvent. The event builders take the media id and elapsed
 * time from the caller. userInitiated is false for start, the caller's value for play, pause and
 * stop, and null for buffering, complete and fail. The fail event also carries its error code in
 * the custom map. The player size functions pass a fixed size string to playerSetSize.
 */
package com.sellevel.remoco.analytics

fun Analytics.contentStart(
    mediaId: String,
    timeElapsed: Double
) {
    // userInitiated is sent as false rather than null, unlike the buffering, complete and fail
    // events.
    enqueueEvent(
        ContentEvent(
            code = "content-start",
            mediaID = mediaId,
            timeElapsed = timeElapsed,
            userInitiated = false
        )
    )
}

fun Analytics.contentPlay(
    mediaId: String,
    timeElapsed: Double,
    userInitiated: Boolean
) {
    // The userInitiated argument is forwarded with the event.
    enqueueEvent(
        ContentEvent(
            code = "content-play",
            mediaID = mediaId,
            timeElapsed = timeElapsed,
            userInitiated = userInitiated
        )
    )
}

fun Analytics.contentBufferingStart(
    mediaId: String,
    timeElapsed: Double
) {
    // Leaving userInitiated null, and value and custom at their defaults, means only the code,
    // media id and elapsed time are set.
    enqueueEvent(
        ContentEvent(
            code = "content-buffering-start",
            mediaID = mediaId,
            timeElapsed = timeElapsed,
            userInitiated = null
        )
    )
}

fun Analytics.contentBufferingComplete(
    mediaId: String,
    timeElapsed: Double
) {
    // Pairs with contentBufferingStart and is built the same way under its own code.
    enqueueEvent(
        ContentEvent(
            code = "content-buffering-complete",
            mediaID = mediaId,
            timeElapsed = timeElapsed,
            userInitiated = null
        )
    )
}

fun Analytics.contentPause(
    mediaId: String,
    timeElapsed: Double,
    userInitiated: Boolean
) {
    // The userInitiated argument is forwarded with the event.
    enqueueEvent(
        ContentEvent(
            code = "content-pause",
            mediaID = mediaId,
            timeElapsed = timeElapsed,
            userInitiated = userInitiated
        )
    )
}

fun Analytics.contentStop(
    mediaId: String,
    timeElapsed: Double,
    userInitiated: Boolean
) {
    // The userInitiated argument is forwarded with the event.
    enqueueEvent(
        ContentEvent(
            code = "content-stop",
            mediaID = mediaId,
            timeElapsed = timeElapsed,
            userInitiated = userInitiated
        )
    )
}

fun Analytics.contentComplete(
    mediaId: String,
    timeElapsed: Double
) {
    // Built like contentBufferingComplete, with userInitiated null and no custom data.
    enqueueEvent(
        ContentEvent(
            code = "content-complete",
            mediaID = mediaId,
            timeElapsed = timeElapsed,
            userInitiated = null
        )
    )
}

fun Analytics.contentFail(
    mediaId: String,
    timeElapsed: Double,
    errorCode: String
) {
    // The caller's errorCode goes into the custom map under the key "error_code"; value stays
    // null.
    enqueueEvent(
        ContentEvent(
            code = "content-fail",
            mediaID = mediaId,
            timeElapsed = timeElapsed,
            userInitiated = null,
            custom = mapOf(
                "error_code" to errorCode
            )
        )
    )
}

fun Analytics.adBreakStart(
    mediaId: String,
    timeElapsed: Double
) {
    // TODO: Implement
}

fun Analytics.adBreakStop(
    mediaId: String,
    timeElapsed: Double
) {
    // TODO: Implement
}

fun Analytics.playerFullscreen(
    mediaId: String,
    timeElapsed: Double,
    userInitiated: Boolean
) {
    // Forwards the caller's values to playerSetSize with the fixed size "fullscreen"; playerInline
    // and playerMini differ only in this string.
    playerSetSize(
        mediaId = mediaId,
        timeElapsed = timeElapsed,
        userInitiated = userInitiated,
        playerSize = "fullscreen"
    )
}

fun Analytics.playerInline(
    mediaId: String,
    timeElapsed: Double,
    userInitiated: Boolean
) {
    playerSetSize(
        mediaId = mediaId,
        timeElapsed = timeElapsed,
        userInitiated = userInitiated,
        playerSize = "inline"
    )
}

fun Analytics.playerMini(
    mediaId: String,
    timeElapsed: Double,
    userInitiated: Boolean
) {
    playerSetSize(
        mediaId = mediaId,
        timeElapsed = timeElapsed,
        userInitiated = userInitiated,
        playerSize = "mini"
    )
}

fun Analytics.contentBufferingStop(
    mediaId: String,
    timeElapsed: Double
) {
    // TODO: Implement
}

fun Analytics.contentResume(
    mediaId: String,
    timeElapsed: Double
) {
    // TODO: Implement
}

fun Analytics.playerChromecast(
    mediaId: String,
    timeElapsed: Double,
    chromecast: Boolean
) {
    // TODO: Implement
}

private fun Analytics.playerSetSize(
    mediaId: String,
    timeElapsed: Double,
    userInitiated: Boolean,
    playerSize: String,
) {
    // TODO: Implement
}
