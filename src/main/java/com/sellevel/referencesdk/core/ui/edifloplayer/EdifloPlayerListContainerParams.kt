package com.sellevel.referencesdk.core.ui.edifloplayer

import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.listeners.TimelineListener
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.Trigger

/**
 * Params for the list container of the [EdifloPlayer].
 *
 * @param edifloPlayer is the player object
 * @param eventsList is a list of events to paint
 * @param triggersList is the list of triggers
 * @param timelineViewBinder is the view binder for the timeline
 * @param eventClickListener user click on an event, the params is a [RemocoObject]
 * related that object
 * @param triggerClickListener listener of click for trigger
 */
data class EdifloPlayerListContainerParams(
    val edifloPlayer: EdifloPlayer,
    val eventsList: ArrayList<RemocoObject>?,
    val triggersList: ArrayList<Trigger>?,
    val timelineViewBinder: EdifloPlayerTimelineViewBinder?,
    val eventClickListener: AdapterRemocoObjectsCallback?,
    val triggerClickListener: TimelineListener?
) {

    /**
     * Builds the params from a [Builder].
     *
     * @param builder
     */
    private constructor(builder: Builder) : this (
        builder.edifloPlayer,
        builder.eventsList,
        builder.triggersList,
        builder.timelineViewBinder,
        builder.eventClickListener,
        builder.triggerClickListener
    ) {}

    /**
     * Builder for [EdifloPlayerListContainerParams]; the player is passed to [build].
     */
    class Builder {

        /**
         * Every optional field stays null unless its setter is called, and the params then carry
         * that null through unchanged.
         */
        internal var eventsList: ArrayList<RemocoObject>? = null
        internal var triggersList: ArrayList<Trigger>? = null
        internal var timelineViewBinder: EdifloPlayerTimelineViewBinder? = null
        internal var eventClickListener: AdapterRemocoObjectsCallback? = null
        internal var triggerClickListener: TimelineListener? = null
        /**
         * Left uninitialised until build() assigns it, so build() is the only path that can read
         * it without an UninitializedPropertyAccessException.
         */
        internal lateinit var edifloPlayer: EdifloPlayer

        /**
         * Set the list of events to paint
         *
         * @param eventsList List of events
         */
        fun eventsList(eventsList: ArrayList<RemocoObject>) = apply {
            // The list reference is kept as passed, so later changes the caller makes to that list
            // are seen through the built params.
            this.eventsList = eventsList
        }

        /**
         * Set the list of triggers
         *
         * @param triggersList List of triggers
         */
        fun triggersList(triggersList: ArrayList<Trigger>) = apply {
            this.triggersList = triggersList
        }

        /**
         * Set the view binder for the timeline
         *
         * @param timelineViewBinder
         */
        fun timelineViewBinder(timelineViewBinder: EdifloPlayerTimelineViewBinder?) = apply {
            // Unlike the other setters this one accepts null, so a binder set earlier can be
            // cleared again.
            this.timelineViewBinder = timelineViewBinder
        }

        /**
         * User click on an event
         *
         * @param eventClickListener
         */
        fun eventClickListener(eventClickListener: AdapterRemocoObjectsCallback) = apply {
            this.eventClickListener = eventClickListener
        }

        /**
         * Listener for click on triggers
         *
         * @param triggerClickListener
         */
        fun triggerClickListener(triggerClickListener: TimelineListener) = apply {
            this.triggerClickListener = triggerClickListener
        }

        /**
         * @param edifloPlayer is the player object,
         * this object is required to set inside the builder
         */
        fun build(edifloPlayer: EdifloPlayer): EdifloPlayerListContainerParams {
            // The player is stored on the builder before construction because the private
            // constructor reads every value from the builder.
            this.edifloPlayer = edifloPlayer
            // Each call builds a new params object from the builder's current values, so one
            // builder can be reused, and the last player passed wins.
            return EdifloPlayerListContainerParams(this)
        }
    }
}
