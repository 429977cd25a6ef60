package com.sellevel.referencesdk.core.ui.edifloplayer

import android.animation.LayoutTransition
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import kotlin.math.abs

/**
 * The Ediflo player's video view: turns touches into taps (toggling the controls), long presses
 * and four-way swipes, and reports them and the controls' visibility to its listener.
 */
class EdifloExoPlayerView : PlayerView, PlayerControlView.VisibilityListener {

    private var tapStartTimeMs: Long = 0
    private var tapPositionDownX = 0f
    private var tapPositionDownY = 0f
    private var listener: EdifloExoPlayerViewListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init()
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        init()
    }

    private fun init() {
        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        setControllerVisibilityListener(this)
    }

    fun setListener(listener: EdifloExoPlayerViewListener) {
        this.listener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tapStartTimeMs = SystemClock.elapsedRealtime()
                tapPositionDownX = ev.x
                tapPositionDownY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = abs(tapPositionDownX - ev.x)
                val dy = abs(tapPositionDownY - ev.y)
                if (dx > SWIPE_THRESHOLD && dx > dy) {
                    if (tapPositionDownX > ev.x) listener?.onSwipeLeft() else listener?.onSwipeRight()
                } else if (dy > SWIPE_THRESHOLD && dy > dx) {
                    if (tapPositionDownY > ev.y) listener?.onSwipeUp() else listener?.onSwipeDown()
                } else if (tapStartTimeMs != 0L) {
                    if (SystemClock.elapsedRealtime() - tapStartTimeMs < LONG_PRESS_THRESHOLD_MS) {
                        onClick()
                    } else {
                        listener?.onLongPress()
                    }
                }
                tapStartTimeMs = 0
            }
        }
        return true
    }

    private fun onClick() {
        if (!isControllerVisible) {
            showController()
        } else if (controllerHideOnTouch) {
            hideController()
        }
    }

    override fun onVisibilityChange(visibility: Int) {
        listener?.onControlsVisibilityChange(visibility == VISIBLE)
    }

    interface EdifloExoPlayerViewListener {
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onSwipeUp()
        fun onSwipeDown()
        fun onLongPress()
        fun onControlsVisibilityChange(visible: Boolean)
    }

    companion object {
        private const val SWIPE_THRESHOLD = 100f
        private const val LONG_PRESS_THRESHOLD_MS = 500L
    }
}
