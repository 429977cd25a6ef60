/*
 * Receives taps on a Trigger, and long presses, which return a Boolean.
 */
package com.sellevel.referencesdk.core.listeners

import com.sellevel.remocosdk.network.models.response.Trigger

interface TimelineListener {
    fun timelineClicked(trigger: Trigger)
    fun timelineLongPressed(trigger: Trigger): Boolean
}
