package com.sellevel.referencesdk.core.utils

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemocoImageUrlTest {

    @Test
    fun sizedUrlReplacesTheOriginalSegmentAndAppendsParameters() {
        val parameters = RemocoImageParameters.Builder().blur(5).mode(RemocoImageParameters.MODE.CROP_FOCUS.value)
            .focusPointX(0.5f).focusPointY(0.25f).build()

        val url = "https://img.test/events/42/poster/original".getRemocoImageUrl(RemocoImageUtils.EXTENSION.JPG, "/320x180") +
                RemocoImageParameters.getFormattedImageParameters(parameters)

        assertEquals("https://img.test/events/42/poster/320x180.jpeg?blur=5&mode=cropFocus&fpx=0.5&fpy=0.25", url)
        assertEquals("", "".getRemocoImageUrl(RemocoImageUtils.EXTENSION.PNG, "/1x1"))
    }

    @Test
    fun focusPointsAreSentOnlyInCropFocusMode() {
        val parameters = RemocoImageParameters.Builder().focusPointX(0.5f).focusPointY(0.25f).build()

        assertEquals("?mode=fill", RemocoImageParameters.getFormattedImageParameters(parameters))
        assertEquals("", RemocoImageParameters.getFormattedImageParameters(RemocoImageParameters.Builder().mode(null).build()))
    }

    @Test
    fun ratiosMapToPosterTypesWithSixteenNineAsFallback() {
        assertEquals("poster_7-8", ImageHelper.ImageRatio.SEVEN_EIGHT.value.getResourceTypeForRemocoObjectType())
        assertEquals("poster_16-9", ImageHelper.ImageRatio.ONE_ONE.value.getResourceTypeForRemocoObjectType())
    }

    @Test
    fun dimensionsComeFromTheCardSizeHalvedAndSwappedForPortrait() {
        val context = RuntimeEnvironment.getApplication()
        val width = (context.resources.getDimension(R.dimen.sixteen_nine_card_width) * 0.5f).toInt()
        val height = (context.resources.getDimension(R.dimen.sixteen_nine_card_height) * 0.5f).toInt()

        assertEquals("/${width}x$height", ImageHelper.getImageDimensionsString(context, 0, ImageHelper.ImageRatio.SIXTEEN_NINE.value, false))
        assertEquals("/${height}x$width", ImageHelper.getImageDimensionsString(context, 0, ImageHelper.ImageRatio.NINE_SIXTEEN.value, false))
        assertEquals("/0x0", ImageHelper.getImageDimensionsString(null, 0, ImageHelper.ImageRatio.SIXTEEN_NINE.value, false))
    }
}
