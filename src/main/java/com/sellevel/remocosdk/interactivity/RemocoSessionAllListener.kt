/*
 * Receives, on each poll, every trigger that is due.
 */
package com.sellevel.remocosdk.interactivity

import com.sellevel.remocosdk.network.models.response.Trigger

interface RemocoSessionAllListener {
    fun onTrigger(triggers: ArrayList<Trigger>)
}
