/*
 * Holds the six values RemocoHeader.setUp reads, each of which may be null. It is created either
 * directly or through the nested Builder.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.view.View

/**
 * Data class to handle all parameters used by RemocoHeader
 */
data class RemocoHeaderParams(
    val backdropUrl: String?,
    val title: String?,
    val titleFont: Int?,
    val innerTitle: String?,
    val subtitle: String?,
    val buttons: List<View>?
) {

    /**
     * This constructor is private, so outside the class only Builder.build reaches it. It copies
     * the builder's current values.
     */
    private constructor(builder: Builder) : this(
        builder.backdropUrl,
        builder.title,
        builder.titleFont,
        builder.innerTitle,
        builder.subtitle,
        builder.buttons
    )

    /**
     * Each setter stores its value and returns the same builder through apply, so calls can be
     * chained. Fields never set stay null, and build can be called again for further instances.
     */
    class Builder {
        internal var backdropUrl: String? = null
        internal var title: String? = null
        internal var titleFont: Int? = null
        internal var innerTitle: String? = null
        internal var subtitle: String? = null
        internal var buttons: List<View>? = null

        fun backdropUrl(backdropUrl: String?) = apply { this.backdropUrl = backdropUrl }
        fun title(title: String?) = apply { this.title = title }
        fun titleFont(titleFont: Int?) = apply { this.titleFont = titleFont }
        fun innerTitle(innerTitle: String?) = apply { this.innerTitle = innerTitle }
        fun subtitle(subtitle: String?) = apply { this.subtitle = subtitle }
        fun buttons(buttons: List<View>?) = apply { this.buttons = buttons }
        fun build() = RemocoHeaderParams(this)
    }
}
