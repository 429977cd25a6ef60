/*
 * Shows a screen of new features. It builds the header from two string resources and reads a
 * WhatsNew parcelable from the launching intent. It then adds one NewFeatureCard per feature to
 * the container, and the continue handler closes the screen.
 */
package com.sellevel.referencesdk.core.ui.activities.whatsnew

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.models.appupdates.WhatsNew
import com.sellevel.referencesdk.core.ui.customui.NewFeatureCard

class WhatsNewActivity : FragmentActivity() {

    private lateinit var headerTextView : TextView
    private lateinit var container : LinearLayout

    private var whatsNew: WhatsNew? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.whats_new_activity)

        headerTextView = findViewById(R.id.headerTextView)
        container = findViewById(R.id.featureContainer)

        val header = resources.getString(R.string.whats_new_in) + " " + resources.getString(R.string.app_name)
        headerTextView.setText(header)

        // The extra is looked up under the WhatsNew class's simple name, so the caller must use
        // that key; without the extra no cards are added.
        this.whatsNew = intent.getParcelableExtra(WhatsNew::class.java.simpleName)
        whatsNew?.features?.let { features ->
            for (feature in features) {
                val featureCard = NewFeatureCard(this, feature)
                container.addView(featureCard)
            }
        }
    }

    fun onContinueClicked(v: View) {
        finish()
    }
}
