/*
 * Extends the ExoPlayer PlayerView so that raw touch input becomes taps, long presses and four-way
 * swipes. onTouchEvent records where and when a finger went down, then sorts the gesture on
 * release. Swipes go to the registered RemocoPlayerViewListener, short taps toggle the controller,
 * and long presses call the overridable onLongPress hook. The view registers itself as the
 * controller's visibility listener, so controllerVisible follows the controller state that tap
 * handling reads, and each change is also passed on to the listener.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.player

import android.animation.LayoutTransition
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import kotlin.math.abs

open class RemocoPlayerView : PlayerView, PlayerControlView.VisibilityListener {

    /**
     * Uptime at ACTION_DOWN from elapsedRealtime; zero means no press is pending, so a release
     * with no recorded press gets no tap timing.
     */
    private var tapStartTimeMs: Long = 0
    private var tapPositionDownX = 0f
    private var tapPositionDownY = 0f
    /**
     * Updated only through onVisibilityChange and starts false, so the first tap shows the
     * controller.
     */
    private var controllerVisible = false
    private var remocoPlayerViewListener: RemocoPlayerViewListener? = null

    /**
     * All three constructors do the same setup: they animate child size changes and register this
     * view for controller visibility callbacks.
     */
    constructor(context: Context) : super(context) {
        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        setControllerVisibilityListener(this)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        setControllerVisibilityListener(this)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        setControllerVisibilityListener(this)
    }

    fun setListener(remocoPlayerViewListener: RemocoPlayerViewListener) {
        this.remocoPlayerViewListener = remocoPlayerViewListener
    }

    /**
     * Returns true for every event, so all touches are consumed. A gesture is sorted only on
     * ACTION_UP and moves are ignored, so a long press is decided at release, not while the finger
     * is held. Example: down at (300,200) and up at (150,230) give dx 150 and dy 30, which is a
     * horizontal swipe to the left. If dx equals dy, neither swipe branch matches and the gesture
     * counts as a tap.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tapStartTimeMs = SystemClock.elapsedRealtime()
                tapPositionDownX = ev.x
                tapPositionDownY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val endX = ev.x
                val endY = ev.y
                val dx = abs(tapPositionDownX - endX)
                val dy = abs(tapPositionDownY - endY)
                // Distances are in pixels; 100 or less of travel along the dominant axis counts as
                // a tap or long press.
                if (dx > SWIPE_THRESHOLD && dx > dy) {
                    onHorizontalSwipe(tapPositionDownX, endX)
                    return true
                } else if (dy > SWIPE_THRESHOLD && dy > dx) {
                    onVerticalSwipe(tapPositionDownY, endY)
                    return true
                }
                if (tapStartTimeMs != 0L) {
                    if (SystemClock.elapsedRealtime() - tapStartTimeMs < LONG_PRESS_THRESHOLD_MS) {
                        onClick()
                    } else {
                        onLongPress()
                    }
                }
                // Reset so that a later ACTION_UP with no new ACTION_DOWN does not fire a click.
                tapStartTimeMs = 0
            }
        }
        return true
    }

    /**
     * A tap hides the controller only when controllerHideOnTouch allows it; otherwise a tap while
     * the controller is visible does nothing.
     */
    private fun onClick() {
        if (!controllerVisible) {
            showController()
        } else if (controllerHideOnTouch) {
            hideController()
        }
    }

    /**
     * Empty hook for subclasses. It is called when the finger is lifted 500 ms or more after the
     * press and has moved too little to count as a swipe.
     */
    protected open fun onLongPress() {
    }

    /**
     * A down position greater than the up position means the finger moved toward smaller
     * coordinates: left here, and up in onVerticalSwipe.
     */
    private fun onHorizontalSwipe(downPos: Float, upPos: Float) {
        if (downPos > upPos) {
            remocoPlayerViewListener?.onSwipeLeft()
        } else {
            remocoPlayerViewListener?.onSwipeRight()
        }
    }

    private fun onVerticalSwipe(downPos: Float, upPos: Float) {
        if (downPos > upPos) {
            remocoPlayerViewListener?.onSwipeUp()
        } else {
            remocoPlayerViewListener?.onSwipeDown()
        }
    }

    /**
     * Any value other than VISIBLE clears controllerVisible, but only INVISIBLE and GONE notify
     * the listener.
     */
    override fun onVisibilityChange(visibility: Int) {
        controllerVisible = visibility == VISIBLE
        when (visibility) {
            VISIBLE -> {
                remocoPlayerViewListener?.onControlsVisibilityChange(true)
            }
            INVISIBLE, GONE -> {
                remocoPlayerViewListener?.onControlsVisibilityChange(false)
            }
        }
    }

    interface RemocoPlayerViewListener {
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onSwipeUp()
        fun onSwipeDown()
        fun onControlsVisibilityChange(visible: Boolean)
    }

    companion object {
        private const val SWIPE_THRESHOLD = 100f
        private const val LONG_PRESS_THRESHOLD_MS = 500L
    }
}
