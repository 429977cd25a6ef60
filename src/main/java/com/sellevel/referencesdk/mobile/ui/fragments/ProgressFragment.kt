/*
 * Wraps a subclass's content in a shared layout that also holds a progress bar, so subclasses
 * supply only their content through getChildView while this class owns onCreateView. The bar is
 * visible as soon as the view is built; subclasses call hideProgressBar when content is ready and
 * showProgressBar to show it again. Both need onCreateView to have run first, since progressBar is
 * lateinit.
 */
package com.sellevel.referencesdk.mobile.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.sellevel.referencesdk.R

abstract class ProgressFragment : BaseFragment() {

    private lateinit var progressBar: View

    /**
     * Final so subclasses cannot bypass the wrapper; the child goes in at index 0 of the root
     * RelativeLayout, so it is drawn beneath the progress bar, and a null child leaves only the
     * bar.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = layoutInflater.inflate(R.layout.component_fragment, container, false)

        val childView = getChildView(inflater, container, savedInstanceState)
        val root = mainView.findViewById<RelativeLayout>(R.id.root)
        if (childView != null) root.addView(childView, 0)

        progressBar = mainView.findViewById(R.id.progressBar)

        // match the progress bar height to the child view once it has been measured
        childView?.run {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first call, so the height is copied once from the first
                    // layout pass and later size changes of the child are not followed.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val width = measuredWidth
                    val height = measuredHeight
                    val lp = progressBar.layoutParams
                    lp.height = height
                    progressBar.layoutParams = lp
                }
            })
        }

        showProgressBar()

        return mainView
    }

    abstract fun getChildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }
}
