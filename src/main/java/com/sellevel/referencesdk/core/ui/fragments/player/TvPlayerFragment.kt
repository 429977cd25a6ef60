/*
 * The TV player's narrower contract: a list of library events or a live stream, with no
 * single-event playback or swipe callbacks.
 */
package com.sellevel.referencesdk.core.ui.fragments.player

import com.sellevel.remocosdk.network.models.response.LibraryEvent

import java.util.ArrayList

interface TvPlayerFragment {

    fun playEvents(libraryEvents : ArrayList<LibraryEvent>, autoPlay : Boolean)

    fun playLiveStream(url: String, autoPlay: Boolean, audio: Boolean)

}
