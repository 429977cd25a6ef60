/*
 * Builds a full-width card that inflates its own layout and fills its image, title and description
 * from an optional Feature. The views are filled only once, inside init. So the feature must come
 * through the constructor, because assigning the property later leaves the views unchanged.
 */
package com.sellevel.referencesdk.core.ui.customui

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.models.appupdates.Feature

class NewFeatureCard : CardView {

    var feature : Feature? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * The feature is assigned before init so that init can read it; with the one-argument
     * constructor it stays null and the views keep their inflated defaults.
     */
    constructor(context: Context, feature: Feature) : super(context) {
        this.feature = feature
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.new_feature_card, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setLayoutParams(layoutParams)

        val imageView = findViewById<ImageView>(R.id.imageView)
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        val descriptionTextView = findViewById<TextView>(R.id.descriptionTextView)

        // Each part is set only when non-null, so a Feature with no thumbnail, title or
        // description leaves that view as inflated.
        feature?.let { f ->
            f.thumbnail?.let { t ->
                ImageHelper.loadImageFromUrl(context, t, imageView, false)
            }
            f.title?.let { t ->
                titleTextView.text = t
            }
            f.description?.let { d ->
                descriptionTextView.text = d
            }
        }
    }
}
