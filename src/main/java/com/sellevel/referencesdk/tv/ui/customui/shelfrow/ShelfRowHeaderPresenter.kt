/*
 * Leanback row header presenter that keeps the default binding, then recolors the header's
 * row_header TextView. The color comes from the params supplied through newInstance, since the
 * constructor is private. Its Builder defaults the color to colorText.
 */
package com.sellevel.referencesdk.tv.ui.customui.shelfrow

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import com.sellevel.referencesdk.R

open class ShelfRowHeaderPresenter private constructor() : RowHeaderPresenter() {

    companion object {
        fun newInstance(params: ShelfRowHeaderParams): ShelfRowHeaderPresenter {
            return ShelfRowHeaderPresenter().apply {
                this.params = params
            }
        }
    }

    /**
     * Must be set before any bind, which newInstance does.
     */
    lateinit var params: ShelfRowHeaderParams

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        super.onBindViewHolder(viewHolder, item)
        (viewHolder as ViewHolder).view.findViewById<TextView>(R.id.row_header).apply {
            // textColor is a color resource id, resolved against the view's context each time a
            // header is bound.
            setTextColor(ContextCompat.getColor(this.context, params.textColor))
        }
    }

    data class ShelfRowHeaderParams(val textColor: Int) {
        class Builder() {
            var textColor: Int = R.color.colorText

            fun color(textColor: Int) = apply { this.textColor = textColor }

            fun build() = ShelfRowHeaderParams(textColor)
        }
    }
}
