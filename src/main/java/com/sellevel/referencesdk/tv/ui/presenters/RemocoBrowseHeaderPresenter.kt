/*
 * Recolors a Leanback row header's text as its selection level changes: a fully selected header
 * animates to the focused color and any other level animates to the unfocused color. Both colors
 * come from the BrowseHeaderPresenterParams given at construction, usually made through its
 * Builder.
 */
package com.sellevel.referencesdk.tv.ui.presenters

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.leanback.widget.RowHeaderPresenter
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.utils.animateTextColor

class RemocoBrowseHeaderPresenter(val params: BrowseHeaderPresenterParams) :
    RowHeaderPresenter() {

    /**
     * Only a select level of exactly 1.0 counts as focused, so partial levels during a selection
     * transition animate toward the unfocused color. Nothing happens when the holder, its view or
     * the row_header TextView is missing.
     */
    override fun onSelectLevelChanged(holder: ViewHolder?) {
        val view: View? = holder?.view
        val browseHeaderText: TextView? =
            if (holder != null && view != null) view.findViewById(R.id.row_header) else null
        if (browseHeaderText != null && browseHeaderText.context != null) {
            val hasFocus = holder?.selectLevel == 1.0f
            if (hasFocus) {
                browseHeaderText.animateTextColor(params.focusedColor, 150L)
            } else {
                browseHeaderText.animateTextColor(params.unfocusedColor, 150L)
            }
        }
    }

    data class BrowseHeaderPresenterParams(
        val focusedColor: Int,
        val unfocusedColor: Int
    ) {

        class Builder {
            /**
             * These defaults are used when build() is called without overriding a color; both are
             * color resource IDs.
             */
            private var focusedColor: Int = R.color.colorText
            private var unfocusedColor: Int = R.color.colorTextSecondary

            fun focusedColor(@ColorRes focusedColor: Int) = apply { this.focusedColor = focusedColor }

            fun unfocusedColor(@ColorRes unfocusedColor: Int) = apply { this.unfocusedColor = unfocusedColor }

            fun build(): BrowseHeaderPresenterParams {
                return BrowseHeaderPresenterParams(
                    focusedColor,
                    unfocusedColor
                )
            }
        }
    }
}
