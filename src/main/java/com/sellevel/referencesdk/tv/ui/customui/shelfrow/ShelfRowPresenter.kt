package com.sellevel.referencesdk.tv.ui.customui.shelfrow

import androidx.leanback.widget.ListRowPresenter
import com.sellevel.referencesdk.R

/**
 * Leanback list row presenter whose header presenter is a ShelfRowHeaderPresenter built from the
 * given params' header settings. The no-argument newInstance uses the Builder defaults, so headers
 * use colorText. The Builder only takes a header color, which it wraps into header params.
 */
open class ShelfRowPresenter private constructor(params: ShelfRowPresenterParams): ListRowPresenter() {

    companion object {
        fun newInstance(): ShelfRowPresenter {
            return ShelfRowPresenter(ShelfRowPresenterParams.Builder().build())
        }

        fun newInstance(params: ShelfRowPresenterParams): ShelfRowPresenter {
            return ShelfRowPresenter(params)
        }
    }

    lateinit var params: ShelfRowPresenterParams

    init {
        // Uses the constructor argument, so the header presenter is set as soon as the row
        // presenter is created.
        headerPresenter = ShelfRowHeaderPresenter.newInstance(params.shelfRowHeaderParams)
    }

    data class ShelfRowPresenterParams(val shelfRowHeaderParams: ShelfRowHeaderPresenter.ShelfRowHeaderParams) {
        class Builder() {
            private var headerColor: Int = R.color.colorText

            fun headerColor(headerColor: Int) = apply { this.headerColor = headerColor }

            fun build() = ShelfRowPresenterParams(
                ShelfRowHeaderPresenter.ShelfRowHeaderParams.Builder().color(headerColor).build()
            )
        }
    }
}
