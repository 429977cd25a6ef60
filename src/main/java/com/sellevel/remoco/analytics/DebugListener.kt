/*
 * A callback that observes reported events and sessions, each tagged with the device type.
 */
package com.sellevel.remoco.analytics

interface DebugListener {

    fun event(deviceType: String, code: String, mediaID: String)

    fun session(deviceType: String, sessionId: String)
}
