package com.sellevel.referencesdk.core.ui.edifloplayer

import com.sellevel.remocosdk.network.models.response.Trigger

/**
 * Supplies the visuals for each timeline item; the adapter handles sizing and click wiring.
 */
interface EdifloPlayerTimelineViewBinder {

    /**
     * Bind a trigger item to a viewholder.
     *
     * @param viewHolder                        The viewholder instance.
     * @param trigger                           The trigger to be represented in view.
     * @param orientation                       The orientation of the timeline recyclerview.
     */
    fun bindTrigger(viewHolder: EdifloPlayerTimelineAdapter.EdifloPlayerTimelineViewHolder, trigger: Trigger, orientation: Int)

    companion object {

        /**
         * Default magnification factor.
         */
        const val DEFAULT_SCALE_FACTOR = 1.14f
    }
}
