/*
 * Extends RecyclerView so that flings across the list's scroll direction are reported to an
 * optional listener. On a vertical list, horizontal flings become left or right. On a horizontal
 * list, vertical flings become up or down. Every touch event goes to a gesture detector before
 * RecyclerView's own handling, whose result is returned unchanged, so normal scrolling keeps
 * working. The listener is set through setInverseSwipeListener or the internal property, and a
 * null listener means flings are detected but not reported.
 */
package com.sellevel.referencesdk.core.ui.customui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerViewWithInverseSwipeListener : RecyclerView {

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    /**
     * Which pair of callbacks can fire depends on the layout manager's orientation: left and right
     * only for vertical lists, up and down only for horizontal ones.
     */
    interface InverseSwipeListener {
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onSwipeUp()
        fun onSwipeDown()
    }

    internal var inverseSwipeListener: InverseSwipeListener? = null

    private val swipeDetector = GestureDetectorCompat(
        context,
        object :
            GestureDetector.OnGestureListener {
            override fun onShowPress(p0: MotionEvent?) {

            }

            override fun onSingleTapUp(p0: MotionEvent?): Boolean {
                return false
            }

            override fun onDown(p0: MotionEvent?): Boolean {
                return false
            }

            // Reports flings that go across the list's scroll direction
            override fun onFling(
                event1: MotionEvent?,
                event2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {

                // The cast is unconditional, so a fling throws if the list has no layout manager
                // or uses one that is not a LinearLayoutManager.
                val layoutManager = layoutManager as LinearLayoutManager
                // Horizontal speed must strictly exceed vertical speed. For example, velocityX
                // -1500 and velocityY 400 on a vertical list call onSwipeLeft. Equal speeds report
                // nothing.
                if (abs(velocityX.toInt()) > abs(velocityY)
                    && layoutManager.orientation == LinearLayoutManager.VERTICAL
                ) {

                    if (velocityX > 0) {
                        inverseSwipeListener?.onSwipeRight()
                    } else {
                        inverseSwipeListener?.onSwipeLeft()
                    }
                }

                if (abs(velocityX) < abs(velocityY)
                    && layoutManager.orientation == LinearLayoutManager.HORIZONTAL
                ) {

                    if (velocityY > 0) {
                        inverseSwipeListener?.onSwipeDown()
                    } else {
                        inverseSwipeListener?.onSwipeUp()
                    }
                }
                return false
            }

            override fun onScroll(
                p0: MotionEvent?,
                p1: MotionEvent?,
                p2: Float,
                p3: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(p0: MotionEvent?) {

            }

        })

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector's return value is ignored; it only observes the stream.
        swipeDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun setInverseSwipeListener(listener: InverseSwipeListener) {
        inverseSwipeListener = listener

    }
}
