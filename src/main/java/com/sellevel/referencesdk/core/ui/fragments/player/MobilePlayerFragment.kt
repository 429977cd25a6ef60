/*
 * Declares what a mobile player screen must support: playing a list of library events, a single
 * event or a live stream URL, and reacting to four swipe directions.
 */
package com.sellevel.referencesdk.core.ui.fragments.player

import com.sellevel.remocosdk.network.models.response.LibraryEvent

import java.util.ArrayList

interface MobilePlayerFragment {

    /**
     * Callers that omit createPlaylist get true.
     */
    fun playEvents(libraryEvents : ArrayList<LibraryEvent>, autoPlay : Boolean, createPlaylist : Boolean = true)

    fun playEvent(event : LibraryEvent, autoPlay: Boolean)

    fun playLiveStream(url: String, autoPlay: Boolean, audio: Boolean)

    fun onSwipeRight()

    fun onSwipeLeft()

    fun onSwipeUp()

    fun onSwipeDown()

}
