/*
 * Small view animation helpers: a text color tween on TextView and a crossfade between two views.
 */
package com.sellevel.referencesdk.core.utils

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun TextView.animateTextColor(@ColorRes color : Int) {
    animateTextColor(color, null)
}


fun TextView.animateTextColor(@ColorRes color : Int, duration : Long?) {
    // ObjectAnimator drives setTextColor from the current color to the resolved resource color;
    // ArgbEvaluator blends each channel so the steps are real intermediate colors.
    val colorAnim = ObjectAnimator.ofInt(this, "textColor", this.currentTextColor, ContextCompat.getColor(context, color))
    colorAnim.setEvaluator(ArgbEvaluator())
    // A null duration keeps the animator's default length.
    duration?.apply {
        colorAnim.setDuration(duration)
    }
    colorAnim.start()
}

object AnimationUtils {

    /**
     * Fades [fromView] out to transparent and then hides it, while [toView] is shown transparent
     * and fades in, both over [duration] milliseconds.
     */
    fun crossfadeWithTransparency(fromView: View, toView: View, duration: Long) {
        toView.alpha = 0f
        toView.visibility = View.VISIBLE
        // Passing null clears any listener left on this view's animator by an earlier animation.
        toView.animate().alpha(1f).setDuration(duration).setListener(null)
        fromView.animate().alpha(0f).setDuration(duration).withEndAction { fromView.visibility = View.GONE }
    }
}
