/*
 * Shows a full-screen, swipeable gallery of images with captions, opening on the item passed in
 * the launching intent. `onCreate` reads the selected object and the full list from intent extras
 * into fields. The inner adapter reads that list directly for its page count and content. A
 * page-change listener shows or hides the arrows by position. The arrow buttons move the pager one
 * page at a time, and close finishes the activity.
 */
package com.sellevel.referencesdk.mobile.ui.activities.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.models.RemocoGalleryObject
import com.sellevel.referencesdk.core.ui.activities.baseactivity.BaseActivity
import com.sellevel.referencesdk.core.utils.RemocoImageUtils
import java.util.ArrayList

class GalleryActivity: BaseActivity() {

    /**
     * This is the item to open on. It is matched against the list with `indexOf`, so it must be
     * equal to an element of `remocoGalleryObjects`.
     */
    private var remocoGalleryObject: RemocoGalleryObject? = null
    private var remocoGalleryObjects: ArrayList<RemocoGalleryObject>? = null

    private lateinit var viewPager: ViewPager
    private lateinit var arrowLeft: View
    private lateinit var arrowRight: View
    private lateinit var close: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.gallery_activity)

        val intent = intent

        intent?.let {
            remocoGalleryObject = it.getParcelableExtra(ARG_REMOCO_GALLERY_OBJECT)
            remocoGalleryObjects = it.getParcelableArrayListExtra(ARG_REMOCO_GALLERY_OBJECTS)
        }

        viewPager = findViewById(R.id.gallery_activity_pager)
        arrowLeft = findViewById(R.id.gallery_activity_arrow_left)
        arrowRight = findViewById(R.id.gallery_activity_arrow_right)
        close = findViewById(R.id.gallery_activity_close)

        // The left arrow starts hidden because the pager begins at index 0.
        arrowLeft.visibility = View.GONE

        val myPager = MyPager(this)
        viewPager.adapter = myPager
        // The listener is attached before `setCurrentItem` below, so jumping to a non-zero
        // selection fires `onPageSelected` and sets both arrows.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    arrowLeft.visibility = View.GONE
                } else {
                    arrowLeft.visibility = View.VISIBLE
                }

                // This compares against the last index, for example 4 for a 5-item list. When the
                // list is null, the comparison is against 0.
                if (position == (remocoGalleryObjects?.size?.minus(1) ?: 0)) {
                    arrowRight.visibility = View.GONE
                } else {
                    arrowRight.visibility = View.VISIBLE
                }
            }

        })

        remocoGalleryObjects?.let {
            // `indexOf` returns -1 when the selected object is absent or null, and `ViewPager`
            // clamps a negative item to page 0.
            val selection = it.indexOf(remocoGalleryObject)

            // Passing `false` jumps straight to the page without a scroll animation.
            viewPager.setCurrentItem(selection, false)
        }

        arrowLeft.setOnClickListener {
            viewPager.arrowScroll(View.FOCUS_LEFT)
        }

        arrowRight.setOnClickListener {
            viewPager.arrowScroll(View.FOCUS_RIGHT)
        }

        close.setOnClickListener {
            finish()
        }

    }

    /**
     * This is declared `inner` so it reads the activity's `remocoGalleryObjects` field. With a
     * null list the count is 0, and no page is ever instantiated.
     */
    inner class MyPager(private val context: Context): PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The page view itself is used as the key returned by `instantiateItem`, so an
            // identity check matches them.
            return `object` === view
        }

        override fun getCount(): Int {
            return remocoGalleryObjects?.size ?: 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val remocoGalleryObject = remocoGalleryObjects?.get(position)
            // The view is inflated without a parent and then added to the container by hand below.
            val view = LayoutInflater.from(context).inflate(R.layout.card_gallery, null)

            val imageView: ImageView = view.findViewById(R.id.image_card_gallery)
            val title: TextView = view.findViewById(R.id.title_card_gallery)

            title.text = remocoGalleryObject?.label

            ImageHelper.loadRemocoImage(context, remocoGalleryObject?.url, RemocoImageUtils.EXTENSION.JPG, imageView)

            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // The key is the page view returned by `instantiateItem`, so the cast always holds for
            // keys created here.
            container.removeView(view as View)
        }
    }

    companion object {
        const val ARG_REMOCO_GALLERY_OBJECT = "ARG_REMOCO_GALLERY_OBJECT"
        const val ARG_REMOCO_GALLERY_OBJECTS = "ARG_REMOCO_GALLERY_OBJECTS"
    }

}
