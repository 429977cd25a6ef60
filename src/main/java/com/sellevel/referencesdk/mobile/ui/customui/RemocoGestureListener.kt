/*
 * Gesture callbacks with empty default bodies, so implementers override only the ones they need.
 */
package com.sellevel.referencesdk.mobile.ui.customui

interface RemocoGestureListener {
    fun onShowPress() {}
    fun onLongPress() {}
    fun onClick() {}
    fun onSwipeLeft() {}
    fun onSwipeRight() {}
    fun onSwipeUp() {}
    fun onSwipeDown() {}
    fun onDragUp() {}
    fun onDragDown() {}
}
