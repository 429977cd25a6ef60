/*
 * Polls an ExoPlayer's playback position every 40 ms on Android Handlers and reports the triggers
 * that have come due, either only the latest one or all of them, optionally filtered by target.
 * Each subscribe call first sorts the shared trigger list by time, then posts a Runnable that
 * reposts itself. Untargeted subscriptions share one handler, while each targeted subscription
 * gets its own handler. unSubscribeAll removes the pending callbacks from all of these handlers.
 */
package com.sellevel.remocosdk.interactivity

import android.os.Handler
import com.sellevel.remocosdk.network.models.response.Trigger
import com.google.android.exoplayer2.ExoPlayer
import java.util.concurrent.TimeUnit

class RemocoSession(private val triggers: ArrayList<Trigger>?, private val player: ExoPlayer?)  {

    /**
     * Handler() binds to the Looper of the thread that builds the session, and every poll and
     * callback runs on that thread.
     */
    private val subscribeHandler = Handler()
    private val subscribeTargetHandlers = arrayListOf<Handler>()

    /**
     * Shared by every targeted single-trigger subscription of this session.
     */
    private var lastTriggerReturned: Trigger? = null

    // Sort key: triggers without a time are treated as starting at 0
    private fun selector(p: Trigger): Int = p.time ?: 0

    fun subscribe(callback: RemocoSessionListener) {
        triggers?.let{
            // Sorts the caller's list in place; the early breaks below rely on this ascending
            // order.
            if (triggers?.size!! > 1) {
                triggers?.sortBy{ selector(it) }
            }
        }

        subscribeHandler.postDelayed(object : Runnable {
            override fun run() {
                var trigger: Trigger? = null
                triggers?.let { list ->
                    for (item in list) {
                        if (player != null) {
                            // Positions are truncated to whole seconds, so at 12,900 ms a trigger
                            // at time 13 is not yet due. The loop keeps the last due item, which
                            // is the latest one.
                            if ((item.time?.toLong() ?: 0) <= TimeUnit.MILLISECONDS.toSeconds(player!!.getCurrentPosition())) {
                                trigger = item
                            } else {
                                break
                            }
                        }
                    }
                }

                // Fires on every tick, even when the result is unchanged or null.
                callback.onTrigger(trigger)
                // Reposting keeps the poll alive until unSubscribeAll removes it.
                subscribeHandler.postDelayed(this, 40)
            }
        }, 0)
    }

    fun subscribe(callback: RemocoSessionAllListener) {
        triggers?.let{
            if (triggers?.size!! > 1) {
                triggers?.sortBy{ selector(it) }
            }
        }

        subscribeHandler.postDelayed(object : Runnable {
            override fun run() {
                val itemsReturned = arrayListOf<Trigger>()
                triggers?.let { list ->
                    for (item in list) {
                        if (player == null) {
                            continue
                        }
                        // The list is sorted, so every trigger after the first future one is also
                        // in the future.
                        if ((item.time?.toLong() ?: 0) > TimeUnit.MILLISECONDS.toSeconds(player!!.getCurrentPosition())) {
                            break
                        }
                        itemsReturned.add(item)
                    }
                    // Runs only when the list is non-null, and passes an empty list if nothing is
                    // due.
                    callback.onTrigger(itemsReturned)
                }

                subscribeHandler.postDelayed(this, 40)
            }
        }, 0)
    }

    fun subscribeToTimeline(target: String, callback: RemocoSessionListener) {
        triggers?.let{
            if (triggers?.size!! > 1) {
                triggers?.sortBy{ selector(it) }
            }
        }

        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                var trigger: Trigger? = null
                triggers?.forEach{
                    // There is no break here, so all triggers are scanned, and the last match is
                    // the latest due trigger for this target.
                    if (target == it.target && player != null && (it.time?.toLong() ?: 0) <= TimeUnit.MILLISECONDS.toSeconds(player!!.getCurrentPosition())){
                        trigger = it
                    }
                }

                // Reports only on a change by equality, including a change back to null.
                if (lastTriggerReturned != trigger) {
                    callback.onTrigger(trigger)
                }
                lastTriggerReturned = trigger

                handler.postDelayed(this, 40)
            }
        }, 0)
        // Kept so that unSubscribeAll can stop this handler.
        subscribeTargetHandlers.add(handler)
    }

    fun subscribeToTimeline(target: String, callback: RemocoSessionAllListener) {
        triggers?.let{
            if (triggers?.size!! > 1) {
                triggers?.sortBy{ selector(it) }
            }
        }

        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val itemsReturned = arrayListOf<Trigger>()
                triggers?.forEach{
                    if (target == it.target && player != null && (it.time?.toLong() ?: 0) <= TimeUnit.MILLISECONDS.toSeconds(player!!.getCurrentPosition())){
                        itemsReturned.add(it)
                    }
                }

                // Fires on every tick with all due triggers for the target.
                callback.onTrigger(itemsReturned)
                handler.postDelayed(this, 40)
            }
        }, 0)
        subscribeTargetHandlers.add(handler)
    }

    fun unSubscribeAll() {
        // A null token removes every pending callback and message on the handler.
        subscribeHandler.removeCallbacksAndMessages(null)
        subscribeTargetHandlers.forEach{
            it.removeCallbacksAndMessages(null)
        }
    }

}
