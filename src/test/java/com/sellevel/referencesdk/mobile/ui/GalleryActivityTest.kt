package com.sellevel.referencesdk.mobile.ui

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.models.RemocoGalleryObject
import com.sellevel.referencesdk.core.models.RemocoGalleryObjectType
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.referencesdk.mobile.ui.activities.gallery.GalleryActivity
import com.sellevel.remocosdk.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {

    @Test
    fun pagesThroughTheGalleryObjectsPassedIn() {
        val images = arrayListOf("evt-harbour-1", "evt-rail-1", "evt-city").map {
            RemocoGalleryObject(StubServer.baseUrl + "/images/$it/thumbnail/original", it, RemocoGalleryObjectType.IMAGE)
        }
        val launcher = Robolectric.buildActivity(MobileBaseActivity::class.java).setup().get()
        launcher.launchGalleryActivity(ArrayList(images))
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()

        val pager = gallery.findViewById<ViewPager>(R.id.gallery_activity_pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals("evt-harbour-1", pager.getChildAt(0).findViewById<TextView>(R.id.title_card_gallery).text)
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.gallery_activity_arrow_left).visibility)

        // The arrows page on, and the right one goes away on the last page.
        gallery.findViewById<View>(R.id.gallery_activity_arrow_right).performClick()
        gallery.findViewById<View>(R.id.gallery_activity_arrow_right).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.gallery_activity_arrow_left).visibility)
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.gallery_activity_arrow_right).visibility)
    }
}
