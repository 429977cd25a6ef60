/*
 * Counts started activities from lifecycle callbacks. The listener is told when the count leaves
 * zero or returns to zero. A stop caused by a configuration change, together with the start that
 * follows it, counts as no change.
 */
package com.sellevel.remoco.analytics.util

import android.app.Activity

class ActivityCounter(private val listener: Listener): LifecycleCallbacksBase() {
    interface Listener {
        fun onSomeActivityStarted()
        fun onAllActivitiesStopped()
    }

    private var activities = 0
        set(value) {
            val old = field
            field = value
            when {
                old == 0 && value != 0 -> listener.onSomeActivityStarted()
                old != 0 && value == 0 -> listener.onAllActivitiesStopped()
            }
        }

    private var skipNextOnStarted = false

    override fun onActivityStarted(activity: Activity?) {
        super.onActivityStarted(activity)
        if (!skipNextOnStarted) {
            activities++
        } else {
            skipNextOnStarted = false
        }
    }

    override fun onActivityStopped(activity: Activity?) {
        super.onActivityStopped(activity)
        // Skipping the next start balances this skipped decrement, so rotating the screen fires
        // neither callback.
        if (activity != null && activity.isChangingConfigurations) {
            skipNextOnStarted = true
        } else {
            activities--
        }
    }
}
