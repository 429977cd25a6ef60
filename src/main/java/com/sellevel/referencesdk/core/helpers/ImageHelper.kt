/*
 * Loads images into ImageViews through Glide and builds a few drawing helpers. Each Remoco
 * overload turns a resource URL into a full request URL with getRemocoImageUrl, appends the
 * formatted query parameters, and hands it to loadImageFromUrl with centerCrop false, so those
 * images are scaled with centerInside. loadImageFromUrl shows the placeholder drawable instead
 * when isValidString rejects the string, and a null context or URL makes most loaders do nothing.
 * getImageDimensionsString produces the "/WxH" dimensions segment from dimension resources picked
 * by layout, ratio and featured flag. The remaining helpers build focus colors and edge gradients,
 * and crop transparent borders off bitmaps.
 */
package com.sellevel.referencesdk.core.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.utils.RemocoImageParameters
import com.sellevel.referencesdk.core.utils.RemocoImageUtils
import com.sellevel.referencesdk.core.utils.getRemocoImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object ImageHelper {

    /**
     * Delegates with a RemocoImageParameters built from a fresh Builder with no settings applied,
     * so callers without custom parameters still get the formatted parameter suffix.
     */
    fun loadRemocoImage(context: Context?, resourceUrl: String?, extension: RemocoImageUtils.EXTENSION, dimensions: String, imageView: ImageView) {
        loadRemocoImage(context, resourceUrl, extension, RemocoImageParameters.Builder().build(), dimensions, imageView)
    }

    fun loadRemocoImage(
        context: Context?,
        resourceUrl: String?,
        extension: RemocoImageUtils.EXTENSION,
        imageParameters: RemocoImageParameters,
        dimensions: String,
        imageView: ImageView
    ) {
        // A null context or URL returns without starting a request, so the view keeps whatever it
        // showed before.
        if (context != null && resourceUrl != null) {
            val formattedImageParameters = RemocoImageParameters.getFormattedImageParameters(
                imageParameters
            )
            // The final false selects the centerInside branch of loadImageFromUrl rather than the
            // centerCrop one.
            loadImageFromUrl(
                context,
                resourceUrl.getRemocoImageUrl(extension, dimensions) + formattedImageParameters,
                imageView,
                false
            )
        }
    }

    fun loadRemocoImage(
        context: Context?,
        resourceUrl: String?,
        extension: RemocoImageUtils.EXTENSION,
        imageView: ImageView
    ) {
        // Same default-parameter delegation as the dimensions-string overload, but for the variant
        // that sizes the URL from the view.
        loadRemocoImage(context, resourceUrl, extension, RemocoImageParameters.Builder().build(), imageView)
    }

    fun loadRemocoImage(
        context: Context?,
        resourceUrl: String?,
        extension: RemocoImageUtils.EXTENSION,
        imageParams: RemocoImageParameters,
        imageView: ImageView
    ) {
        if (context != null && resourceUrl != null) {
            val formattedImageParameters = RemocoImageParameters.getFormattedImageParameters(
                imageParams
            )
            // Unlike the other overload, the view itself is passed to getRemocoImageUrl in place
            // of a dimensions string.
            loadImageFromUrl(
                context,
                resourceUrl.getRemocoImageUrl(extension, imageView) + formattedImageParameters,
                imageView,
                false
            )
        }
    }

    /**
     * Center-crop loader: a null URL does nothing; a valid string is loaded with a cross-fade,
     * while an invalid one shows the placeholder drawable itself. Both paths skip Glide's memory
     * cache, so each call goes back to the disk cache or network.
     */
    fun loadImageFromUrl(context: Context?, url: String?, imageView: ImageView) {
        url?.apply {
            if (isValidString(url)) {
                // The request is only made when a context exists and the placeholder resource
                // resolves, because the same drawable serves as loading and error image; otherwise
                // the view is left untouched.
                if (context != null && ContextCompat.getDrawable(context, R.drawable.image_placeholder) != null) {
                    val options = RequestOptions()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)

                    Glide.with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .into(imageView)
                }
            } else {
                // For a URL string that isValidString rejects, the placeholder is shown
                // fit-centered and decoded at DEFAULT_SIZE by DEFAULT_SIZE pixels (50 x 50).
                val options = RequestOptions()
                    .fitCenter()
                    .skipMemoryCache(true)
                    .override(DEFAULT_SIZE, DEFAULT_SIZE)

                context?.also {
                    Glide.with(context)
                        .load(R.drawable.image_placeholder)
                        .apply(options)
                        .into(imageView)
                }
            }
        }
    }

    /**
     * With centerCrop true this delegates to the three-argument loader; with false it repeats the
     * same validity and placeholder logic but uses centerInside, so the whole image fits inside
     * the view without being cropped.
     */
    fun loadImageFromUrl(context: Context?, url: String?, imageView: ImageView, centerCrop: Boolean) {
        if (centerCrop) {
            loadImageFromUrl(context, url, imageView)
        } else {
            url?.apply {
                if (isValidString(url)) {
                    if (context != null && ContextCompat.getDrawable(context, R.drawable.image_placeholder) != null) {
                        val options = RequestOptions()
                            .centerInside()
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder)

                        Glide.with(context)
                            .load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(options)
                            .into(imageView)
                    }
                } else {
                    val options = RequestOptions()
                        .fitCenter()
                        .skipMemoryCache(true)
                        .override(DEFAULT_SIZE, DEFAULT_SIZE)

                    context?.also {
                        Glide.with(context)
                            .load(R.drawable.image_placeholder)
                            .apply(options)
                            .into(imageView)
                    }
                }
            }
        }
    }

    /**
     * No placeholder, scaling or cache options are applied here, and a null context skips the
     * load.
     */
    fun loadImageFromResources(context: Context?, resId: Int, imageView: ImageView) {
        context?.also {
            Glide.with(context)
                .load(resId)
                .into(imageView)
        }
    }

    fun getAccentColorStateList(context: Context): ColorStateList {
        // ColorStateList uses the first spec that matches, so the negative state_focused entry
        // covers every unfocused view and only focused views reach the second entry.
        val states = arrayOf(intArrayOf(-android.R.attr.state_focused), intArrayOf(android.R.attr.state_focused))

        // Colors pair with states by index: colorPrimaryDark when unfocused, colorAccent when
        // focused.
        val colors = intArrayOf(
            ContextCompat.getColor(context, R.color.colorPrimaryDark),
            ContextCompat.getColor(context, R.color.colorAccent)
        )

        return ColorStateList(states, colors)
    }

    /**
     * Each edge maps to an orientation that starts at that edge, so outerColor sits on the named
     * edge and fades to innerColor toward the opposite side; for example, BOTTOM gives BOTTOM_TOP
     * with outerColor at the bottom.
     */
    fun getEdgeGradient(edge: ImageHelper.Edge, outerColor: Int, innerColor: Int): GradientDrawable {

        val orientation: GradientDrawable.Orientation = when (edge) {
            Edge.LEFT -> GradientDrawable.Orientation.LEFT_RIGHT
            Edge.TOP -> GradientDrawable.Orientation.TOP_BOTTOM
            Edge.RIGHT -> GradientDrawable.Orientation.RIGHT_LEFT
            Edge.BOTTOM -> GradientDrawable.Orientation.BOTTOM_TOP
        }

        return getGradient(orientation, outerColor, innerColor)
    }

    fun getGradient(orientation: GradientDrawable.Orientation, startColor: Int, endcolor: Int): GradientDrawable {
        // Builds a two-stop linear gradient from startColor to endcolor along the given
        // orientation.
        return GradientDrawable(orientation, intArrayOf(startColor, endcolor))
    }

    /**
     * Scans every pixel and tracks the inclusive bounding box of pixels with alpha above zero. The
     * minimums start past the far edge and the maximums at -1, so the first visible pixel sets all
     * four. For example, if the only visible pixels in a 10x10 bitmap are (2,3) and (5,7), the box
     * is x 2..5 and y 3..7, and the result is a 4 x 5 bitmap. Cost grows with width times height,
     * at one getPixel call per pixel.
     */
    fun cropBitmapTransparency(sourceBitmap: Bitmap): Bitmap? {
        var minX = sourceBitmap.width
        var minY = sourceBitmap.height
        var maxX = -1
        var maxY = -1
        for (y in 0 until sourceBitmap.height) {
            for (x in 0 until sourceBitmap.width) {
                // The shift moves the top ARGB byte down; shr is an arithmetic shift and copies
                // the sign bit, so the mask is needed to get alpha as 0..255.
                val alpha = sourceBitmap.getPixel(x, y) shr 24 and 255
                if (alpha > 0) { // pixel is not 100% transparent
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    if (y < minY) minY = y
                    if (y > maxY) maxY = y
                }
            }
        }
        // If no pixel was found, maxX is still -1, which is below minX (the width), so this
        // catches that case; zero-width or zero-height bitmaps also end here.
        if (maxX < minX || maxY < minY) return null // Bitmap is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, maxX - minX + 1, maxY - minY + 1)
    }

    /**
     * Fetches the image as a bitmap through submit() rather than into the view, crops it in the
     * listener, and posts the result to the view's message queue so the view is updated on its own
     * thread. A null URL does nothing.
     */
    fun loadAndCropBitmap(context: Context, url: String?, imageView: ImageView) {
        url?.let {
            Glide.with(context)
                .asBitmap()
                .load(url)
                .listener(object : RequestListener<Bitmap> {
                    // Returning false leaves failure handling to Glide; the view is not changed.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // A fully transparent image yields a null crop, which clears the view when
                        // posted.
                        resource?.also {
                            val cropped = cropBitmapTransparency(resource)
                            imageView.post { imageView.setImageBitmap(cropped) }
                        }
                        // False lets Glide carry on with its normal delivery to the submit target.
                        return false
                    }
                })
                .submit()
        }
    }

    /**
     * Returns "/WxH" built from dimension resources in pixels, scaled by 0.5 (0.6 for featured
     * cards) and truncated to Int. The three layouts listed are checked first and ignore the ratio
     * and featured flag. An unmatched ratio keeps "0" for both sides, and a null context returns
     * "/0x0".
     */
    fun getImageDimensionsString(context: Context?, layoutId: Int, imageRatio: String, isFeatured: Boolean): String {
        context?.also {
            var width = "0"
            var height = "0"

            if (layoutId == R.layout.card_image_left) {
                width = ((context.resources.getDimension(R.dimen.interactive_card_image_width)) * 0.5F).toInt().toString()
                height = ((context.resources.getDimension(R.dimen.interactive_card_image_height)) * 0.5F).toInt().toString()
            } else if (layoutId == R.layout.timeline_item) {
                width = ((context.resources.getDimension(R.dimen.interactive_card_image_width)) * 0.5F).toInt().toString()
                height = ((context.resources.getDimension(R.dimen.interactive_card_image_height)) * 0.5F).toInt().toString()
            } else if (layoutId == R.layout.remoco_header) {
                width = ((context.resources.getDimension(R.dimen.backdrop_image_width) * 0.5F)).toInt().toString()
                height = (context.resources.getDimension(R.dimen.backdrop_image_height) * 0.5F).toInt().toString()
            } else {
                // The ratio must match an ImageRatio value string exactly. isFeatured only changes
                // the result for 21:9, 7:8, 16:9 and 1:1.
                if (imageRatio == ImageRatio.TWENTY_ONE_NINE.value) {
                    if (isFeatured) {
                        width = (context.resources.getDimension(R.dimen.twenty_one_nine_featured_card_width) * 0.6F).toInt().toString()
                        height = (context.resources.getDimension(R.dimen.twenty_one_nine_featured_card_height) * 0.6F).toInt().toString()
                    } else {
                        width = ((context.resources.getDimension(R.dimen.twenty_one_nine_card_width)) * 0.5F).toInt().toString()
                        height = (context.resources.getDimension(R.dimen.twenty_one_nine_card_height) * 0.5F).toInt().toString()
                    }
                } else if (imageRatio == ImageRatio.SEVEN_EIGHT.value) {
                    if (isFeatured) {
                        width = (context.resources.getDimension(R.dimen.seven_eight_featured_card_width) * 0.6F).toInt().toString()
                        height = (context.resources.getDimension(R.dimen.seven_eight_featured_card_height) * 0.6F).toInt().toString()
                    } else {
                        width = ((context.resources.getDimension(R.dimen.seven_eight_card_width)) * 0.5F).toInt().toString()
                        height = (context.resources.getDimension(R.dimen.seven_eight_card_height) * 0.5F).toInt().toString()
                    }
                } else if (imageRatio == ImageRatio.SIXTEEN_NINE.value) {
                    if (isFeatured) {
                        width = (context.resources.getDimension(R.dimen.sixteen_nine_featured_card_width) * 0.6F).toInt().toString()
                        height = (context.resources.getDimension(R.dimen.sixteen_nine_featured_card_height) * 0.6F).toInt().toString()
                    } else {
                        width = ((context.resources.getDimension(R.dimen.sixteen_nine_card_width)) * 0.5F).toInt().toString()
                        height = ((context.resources.getDimension(R.dimen.sixteen_nine_card_height)) * 0.5F).toInt().toString()
                    }
                } else if (imageRatio == ImageRatio.FOUR_THREE.value) {
                    width = ((context.resources.getDimension(R.dimen.four_three_card_width)) * 0.5F).toInt().toString()
                    height = ((context.resources.getDimension(R.dimen.four_three_card_height)) * 0.5F).toInt().toString()
                } else if (imageRatio == ImageRatio.THREE_TWO.value) {
                    width = (context.resources.getDimension(R.dimen.three_two_card_width) * 0.5F).toInt().toString()
                    height = (context.resources.getDimension(R.dimen.three_two_card_height) * 0.5F).toInt().toString()
                } else if (imageRatio == ImageRatio.NINE_SIXTEEN.value) {
                    // Portrait ratios reuse their landscape counterparts' dimensions with width
                    // and height swapped; 9:16 takes the 16:9 height as its width.
                    width = (context.resources.getDimension(R.dimen.sixteen_nine_card_height) * 0.5F).toInt().toString()
                    height = ((context.resources.getDimension(R.dimen.sixteen_nine_card_width)) * 0.5F).toInt().toString()
                } else if (imageRatio == ImageRatio.THREE_FOUR.value) {
                    width = (context.resources.getDimension(R.dimen.four_three_card_height) * 0.5F).toInt().toString()
                    height = ((context.resources.getDimension(R.dimen.four_three_card_width)) * 0.5F).toInt().toString()
                } else if (imageRatio == ImageRatio.TWO_THREE.value) {
                    width = (context.resources.getDimension(R.dimen.three_two_card_height) * 0.5F).toInt().toString()
                    height = ((context.resources.getDimension(R.dimen.three_two_card_width)) * 0.5F).toInt().toString()
                } else if (imageRatio == ImageRatio.ONE_ONE.value) {
                    if (isFeatured) {
                        // Square images use the 16:9 card height for both sides.
                        width = ((context.resources.getDimension(R.dimen.sixteen_nine_featured_card_height)) * 0.6F).toInt().toString()
                        height = ((context.resources.getDimension(R.dimen.sixteen_nine_featured_card_height)) * 0.6F).toInt().toString()
                    } else {
                        width = ((context.resources.getDimension(R.dimen.sixteen_nine_card_height)) * 0.5F).toInt().toString()
                        height = ((context.resources.getDimension(R.dimen.sixteen_nine_card_height)) * 0.5F).toInt().toString()
                    }
                }
            }

            // Example: a 320 x 180 px resource scaled by 0.5 gives "/160x90".
            return "/${width}x${height}"
        }
        return "/0x0"
    }

    enum class Edge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Pixel size used for both sides when the placeholder is loaded in place of an unusable URL.
     */
    private const val DEFAULT_SIZE = 50

    @Deprecated("Discontinued because of the new ImageApi")
    fun loadRemocoImage(context: Context?, url: String?, imageView: ImageView) {
        if (context != null && ContextCompat.getDrawable(context, R.drawable.image_placeholder) != null) {
            val options = RequestOptions()
                .centerInside()
                .skipMemoryCache(true)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)

            Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(imageView)
        }
    }

    enum class ResourceKey(val value: String){
        SIXTEEN_NINE("poster_16-9"),
        LOGO_SIXTEEN_NINE("logo_16-9")
    }

    /**
     * getImageDimensionsString compares these strings against its imageRatio argument, for example
     * "16:9".
     */
    enum class ImageRatio(val value: String){
        SEVEN_EIGHT("7:8"),
        TWENTY_ONE_NINE("21:9"),
        SIXTEEN_NINE("16:9"),
        FOUR_THREE("4:3"),
        THREE_TWO("3:2"),
        NINE_SIXTEEN("9:16"),
        THREE_FOUR("3:4"),
        TWO_THREE("2:3"),
        ONE_ONE("1:1")
    }

}
