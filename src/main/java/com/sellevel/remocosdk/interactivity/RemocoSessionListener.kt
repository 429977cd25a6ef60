/*
 * Receives one due trigger, or null when none is due.
 */
package com.sellevel.remocosdk.interactivity

import com.sellevel.remocosdk.network.models.response.Trigger

interface RemocoSessionListener {
    fun onTrigger(trigger: Trigger?)
}
