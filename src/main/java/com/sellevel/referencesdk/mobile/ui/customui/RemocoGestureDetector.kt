/*
 * Turns raw touches on a FrameLayout into simple gesture callbacks. Each touch goes to a
 * GestureDetectorCompat that uses this view as its listener, and the recognised taps, presses,
 * drags and swipes are forwarded to an optional RemocoGestureListener. The detector is built in
 * init, which every constructor calls, so it exists before any touch arrives. Drags fire during
 * movement from onScroll, while swipes are judged once at lift from onFling.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.view.GestureDetectorCompat

import kotlin.math.abs

open class RemocoGestureDetector : FrameLayout, GestureDetector.OnGestureListener {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        init(context)
    }

    constructor(context: Context, gestureListener: RemocoGestureListener) : super(context) {
        init(context, gestureListener)
    }


    /**
     * This is declared after the constructors, but its initializer runs before any constructor
     * body, so the listener set by the listener constructor is not reset to null.
     */
    var remocoGestureListener: RemocoGestureListener? = null
    private lateinit var gestureDetectorCompat: GestureDetectorCompat

    private fun init(context: Context, gestureListener: RemocoGestureListener) {
        this.remocoGestureListener = gestureListener
        init(context)
    }

    private fun init(context: Context) {
        gestureDetectorCompat = GestureDetectorCompat(context, this)
    }

    fun setGestureListener(listener: RemocoGestureListener) {
        remocoGestureListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (gestureDetectorCompat.onTouchEvent(event)) {
            // Touch event was consumed by gestureDetectorCompat
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * Returning true claims the down event, so the rest of the gesture keeps arriving at
     * onTouchEvent.
     */
    override fun onDown(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onShowPress(ev: MotionEvent?) {
        remocoGestureListener?.onShowPress()
    }

    override fun onSingleTapUp(ev: MotionEvent?): Boolean {
        remocoGestureListener?.onClick()
        return true
    }

    override fun onScroll(
        ev1: MotionEvent?,
        ev2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // With no listener, the gesture is still consumed.
        if (null == remocoGestureListener) {
            return true
        }
        val xDiff = abs((ev1?.x ?: 0f) - (ev2?.x ?: 0f))
        val yDiff = abs((ev1?.y ?: 0f) - (ev2?.y ?: 0f))
        // Compares the current point with the start of the gesture, so it can fire on every move
        // once past 25 pixels. For example, start y 300, current y 260 and an x shift of 10 give
        // onDragUp. A missing event counts as coordinate 0.
        if (yDiff > DRAG_THRESHOLD && yDiff > xDiff) {
            if ((ev1?.y ?: 0f) > (ev2?.y ?: 0f)) {
                remocoGestureListener?.onDragUp()
            } else if ((ev1?.y ?: 0f) < (ev2?.y ?: 0f)) {
                remocoGestureListener?.onDragDown()
            }
        }

        return true
    }

    override fun onLongPress(ev: MotionEvent?) {
        remocoGestureListener?.onLongPress()
    }

    override fun onFling(
        ev1: MotionEvent?,
        ev2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (null == remocoGestureListener) {
            return true
        }
        val downTime = ev1?.downTime ?: 0L
        val upTime = ev2?.eventTime ?: 0L
        val timeDiff = (upTime - downTime).toFloat()
        // Gestures lasting longer than 500 ms from down to up are not treated as swipes.
        if (timeDiff > MAX_SWIPE_DURATION) {
            return true
        }
        // start position of the gesture
        val x1 = ev1?.x ?: 0f
        val y1 = ev1?.y ?: 0f

        // end position of the gesture
        val x2 = ev2?.x ?: 0f
        val y2 = ev2?.y ?: 0f


        val xDiff = abs(x1 - x2)
        val yDiff = abs(y1 - y2)

        // Horizontal is tested first and needs more than 100 pixels and more than the vertical
        // shift. For example, x from 400 to 250 with a y shift of 30 gives onSwipeLeft.
        if (xDiff > SWIPE_THRESHOLD && xDiff > yDiff) {
            if (x1 > x2) {
                remocoGestureListener?.onSwipeLeft()
                return true
            } else if (x1 < x2) {
                remocoGestureListener?.onSwipeRight()
                return true
            }
        }

        if (yDiff > SWIPE_THRESHOLD && yDiff > xDiff) {
            if (y1 > y2) {
                remocoGestureListener?.onSwipeUp()
                return true
            } else if (y1 < y2) {
                remocoGestureListener?.onSwipeDown()
                return true
            }
        }
        return true
    }

    companion object {

        private const val SWIPE_THRESHOLD = 100f
        private const val DRAG_THRESHOLD = 25f
        private const val MAX_SWIPE_DURATION = 500f
    }

}
