/*
 * Custom header view that inflates its layout when constructed, paints it with the stored
 * background colour and puts a gradient on the image guideline. It is then filled by setUp. Every
 * setUp overload funnels into the five- or six-argument version. Those load the backdrop, show
 * either a logo or a text title depending on whether the title passes isUrl, and then set the
 * inner title, subtitle and buttons in that order. The RemocoHeaderParams overload is the only one
 * not deprecated, and it always reaches the six-argument version.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Space

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.helpers.isUrl
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import kotlinx.android.synthetic.main.remoco_header.view.*

class RemocoHeader : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        init(context)
    }

    // Inflating with this as the root attaches the layout to the header, so the synthetic view
    // accessors used afterwards resolve only once this step has run.
    private fun init(context: Context) {
        inflate(context, R.layout.remoco_header, this)

        val colorPrimaryDark = SharedPreferencesAppDataHelper.loadBackgroundColor(context)
        root.setBackgroundColor(colorPrimaryDark)
        backdropImageView.setBackgroundColor(colorPrimaryDark)
        val isTablet = context.resources.getBoolean(R.bool.isTablet)

        // The isTablet resource flag picks the gradient direction: a left-edge fade on tablets and
        // a bottom-edge fade on phones.
        val gradientEdge = if (isTablet) {
            ImageHelper.Edge.LEFT
        } else {
            ImageHelper.Edge.BOTTOM
        }
        // The gradient runs from the stored background colour to transparent.
        imageGuideline.background =
            ImageHelper.getEdgeGradient(
                gradientEdge,
                SharedPreferencesAppDataHelper.loadBackgroundColor(context),
                ContextCompat.getColor(context, R.color.transparent)
            )
    }

    // Because params.titleFont is an Int?, this call resolves to the six-argument overload, so
    // every field of params is applied.
    fun setUp(params: RemocoHeaderParams) {
        setUp(
            params.backdropUrl,
            params.title,
            params.titleFont,
            params.innerTitle,
            params.subtitle,
            params.buttons
        )
    }

    @Deprecated(
        "Added RemocoHeaderParams to easier handle the parameters",
        ReplaceWith("setUp(params: RemocoHeaderParams)")
    )
    fun setUp(backdropUrl: String, title: String, subtitle: String) {
        setUp(backdropUrl, title, subtitle, null)
    }

    @Deprecated(
        "Added RemocoHeaderParams to easier handle the parameters",
        ReplaceWith("setUp(params: RemocoHeaderParams)")
    )
    fun setUp(backdropUrl: String, title: String, titleFont: Int, subtitle: String) {
        setUp(backdropUrl, title, titleFont, subtitle, null)
    }

    @Deprecated(
        "Added RemocoHeaderParams to easier handle the parameters",
        ReplaceWith("setUp(params: RemocoHeaderParams)")
    )
    // Passing null in the third position selects the innerTitle overload, because the other
    // five-argument overload takes a non-null Int.
    fun setUp(backdropUrl: String?, title: String?, subtitle: String?, buttons: List<View>?) {
        setUp(backdropUrl, title, null, subtitle, buttons)
    }

    @Deprecated(
        "Added RemocoHeaderParams to easier handle the parameters",
        ReplaceWith("setUp(params: RemocoHeaderParams)")
    )
    // The null here fills innerTitle in the six-argument overload.
    fun setUp(backdropUrl: String?, title: String?, titleFont: Int, subtitle: String?, buttons: List<View>?) {
        setUp(backdropUrl, title, titleFont, null, subtitle, buttons)
    }

    @Deprecated(
        "Added RemocoHeaderParams to easier handle the parameters",
        ReplaceWith("setUp(params: RemocoHeaderParams)")
    )
    fun setUp(
        backdropUrl: String?,
        title: String?,
        innerTitle: String?,
        subtitle: String?,
        buttons: List<View>?
    ) {
        setBackdropImage(backdropUrl)

        // A title that isUrl accepts is loaded as the logo image instead, and the title text view
        // is not written at all.
        when (title.isUrl()) {
            true -> setLogoImage(title)
            else -> setTitle(title)
        }

        setInnerTitle(innerTitle)
        setSubtitle(subtitle)
        addButtons(buttons)
    }

    @Deprecated(
        "Added RemocoHeaderParams to easier handle the parameters",
        ReplaceWith("setUp(params: RemocoHeaderParams)")
    )
    // This matches the five-argument version, except that a text title is given the titleFont.
    fun setUp(
        backdropUrl: String?,
        title: String?,
        titleFont: Int?,
        innerTitle: String?,
        subtitle: String?,
        buttons: List<View>?
    ) {
        setBackdropImage(backdropUrl)

        when (title.isUrl()) {
            true -> setLogoImage(title)
            else -> setTitleWithFont(title, titleFont)
        }

        setInnerTitle(innerTitle)
        setSubtitle(subtitle)
        addButtons(buttons)
    }

    fun getBackdropImageView(): ImageView = backdropImageView

    // A null url leaves whatever image the view already shows.
    fun setBackdropImage(url: String?) {
        if (url != null) {
            ImageHelper.loadImageFromUrl(context, url, backdropImageView)
        }
    }

    fun getLogoImageView(): ImageView = logoImageView

    // The title text is hidden on tablets even when url is null. On phones the logo and the title
    // text can both stay visible.
    fun setLogoImage(url: String?) {
        if (url != null) {
            ImageHelper.loadAndCropBitmap(context, url, logoImageView)
        }
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        if (isTablet) titleTextView.visibility = View.GONE
    }

    // A null title shows as empty text, and the logo is hidden so that only the text title
    // appears.
    fun setTitle(title: String?) {
        titleTextView.text = title ?: ""
        logoImageView.visibility = View.GONE
    }

    fun setTitleWithFont(title: String?, font: Int?) {
        titleTextView.text = title ?: ""
        // font is a font resource id. A null font keeps the current typeface.
        if (font != null)
            titleTextView.typeface = ResourcesCompat.getFont(context, font)
        logoImageView.visibility = View.GONE
    }

    // A null subtitle keeps the previous text, and a null or empty one hides the view. This method
    // never sets the view back to visible.
    fun setSubtitle(subtitle: String?) {
        subtitle?.let { subtitleTextView.text = it }
        if (subtitle.isNullOrEmpty()) subtitleTextView.visibility = View.GONE
    }

    fun setInnerTitle(innerTitle: String?) {
        innerTitle?.let { innerTitleTextView.text = it }
        if (innerTitle.isNullOrEmpty()) innerTitleTextView.visibility = View.GONE
    }

    fun addButtons(buttons: List<View>?) {
        buttons?.forEach { button ->
            addButton(button)
        }
    }

    // Null input and views that are neither Button nor ImageButton are skipped without logging.
    fun addButton(button: View?) {
        if (button != null && (button is Button || button is ImageButton)) {
            // An Android view can have only one parent, and addView throws for a child that
            // already has one, so such buttons are logged and skipped.
            if (button.parent == null) {
                buttonBar?.addView(button)
                // Spacer after each added button
                addDivider()
            } else {
                val simpleName = this::class.java.simpleName
                AXLog.d(simpleName, "Button already has parent view. It cannot be added as a child of the button bar view")
            }
        }
    }

    // The spacer is 16 dp wide, for example 32 px at density 2. The unqualified LayoutParams here
    // is FrameLayout.LayoutParams, taken from the superclass.
    private fun addDivider() {
        val space = Space(context)
        val width = 16f.convertDpToPixel().toInt()
        space.layoutParams = LayoutParams(
            width, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        buttonBar.addView(space)
    }
}
