/*
 * Extends RemocoPlayerView with one listener for all gestures. setListener stores that listener
 * for long presses and registers an adapter on the parent that forwards swipes and control
 * visibility to it.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import android.util.AttributeSet
import com.sellevel.referencesdk.mobile.ui.fragments.player.RemocoPlayerView

/**
 * The Ediflo player's video view: RemocoPlayerView's taps (toggling the controls), four-way swipes
 * and controls' visibility, plus long presses, reported to its own listener.
 */
class EdifloExoPlayerView : RemocoPlayerView {

    /**
     * Null until setListener is called, so long presses before then are dropped.
     */
    private var listener: EdifloExoPlayerViewListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle)

    fun setListener(listener: EdifloExoPlayerViewListener) {
        this.listener = listener
        // Calls the parent's setListener overload, which takes a RemocoPlayerViewListener. Each
        // new call therefore also replaces the forwarding adapter.
        setListener(object : RemocoPlayerViewListener {
            override fun onSwipeLeft() = listener.onSwipeLeft()
            override fun onSwipeRight() = listener.onSwipeRight()
            override fun onSwipeUp() = listener.onSwipeUp()
            override fun onSwipeDown() = listener.onSwipeDown()
            override fun onControlsVisibilityChange(visible: Boolean) = listener.onControlsVisibilityChange(visible)
        })
    }

    override fun onLongPress() {
        listener?.onLongPress()
    }

    interface EdifloExoPlayerViewListener {
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onSwipeUp()
        fun onSwipeDown()
        fun onLongPress()
        fun onControlsVisibilityChange(visible: Boolean)
    }
}
