/*
 * Builds the "More" screen: link rows that open web pages, an app version label, a consent status
 * label, and a row that opens ActivityGdpr to change consent. onCreateView inflates the layout,
 * binds the lateinit view fields and puts a right arrow on the link rows. onViewCreated runs after
 * that binding, then sets the version text and the click listeners. onResume reports a "More"
 * screen view through the shared App.tracker and rereads the stored consent flag, so the label is
 * refreshed every time the fragment resumes, including on return from ActivityGdpr.
 */
package com.sellevel.ifi.ui.fragments.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.sellevel.ifi.App
import com.sellevel.ifi.R
import com.sellevel.ifi.helpers.SharedPreferencesHelper
import com.sellevel.ifi.ui.activities.ActivityGdpr
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class FragmentMore : BaseFragment() {
    companion object {
        /**
         * Arguments are set to an empty Bundle; nothing is stored in it and nothing here reads it.
         */
        fun newInstance(): FragmentMore {

            val args = Bundle()

            val fragment = FragmentMore()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_more, container, false)

        player = view.findViewById(R.id.player)
        webpage = view.findViewById(R.id.webpage)
        donate = view.findViewById(R.id.donate)
        copyright = view.findViewById(R.id.copyright)
        privacyPolicy = view.findViewById(R.id.privacy_policy)
        termsConditions = view.findViewById(R.id.terms_conditions)
        appVersion = view.findViewById(R.id.app_version)
        gdpr = view.findViewById(R.id.gdpr)
        moreGdpr = view.findViewById(R.id.more_gdpr)
        madeWithEdiflo = view.findViewById(R.id.made_with_ediflo)

        // One drawable object is shared by the seven link rows; appVersion, gdpr and moreGdpr get
        // no arrow.
        val icon = AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_right)
        player.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        webpage.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        donate.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        copyright.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        privacyPolicy.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        termsConditions.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        madeWithEdiflo.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The version shown is a fixed literal, not read from the installed package, so changing
        // the app's version elsewhere does not change this label.
        appVersion.text = "1.1.6"

        // Each link row looks up its URL from string resources when clicked and passes it to
        // activity.openBrowser.
        player.setOnClickListener {
            activity.openBrowser(resources.getString(R.string.url_player_home_page))
        }
        webpage.setOnClickListener {
            activity.openBrowser(resources.getString(R.string.url_home_page))
        }
        donate.setOnClickListener {
            activity.openBrowser(resources.getString(R.string.url_donate))
        }
        copyright.setOnClickListener {
            activity.openBrowser(resources.getString(R.string.url_legal))
        }
        privacyPolicy.setOnClickListener {
            activity.openBrowser(resources.getString(R.string.url_privacy_policy))
        }
        termsConditions.setOnClickListener {
            activity.openBrowser(resources.getString(R.string.url_terms_conditions))
        }
        madeWithEdiflo.setOnClickListener {
            activity.openBrowser(resources.getString(R.string.ediflo_url))
        }
        moreGdpr.setOnClickListener {
            val intent = Intent(activity, ActivityGdpr::class.java)
            // CHANGE_CONSENT is set to true before ActivityGdpr starts; this fragment does not
            // wait for a result and instead rereads the preference in onResume.
            intent.putExtra(ActivityGdpr.CHANGE_CONSENT, true)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        // Obtain the shared Tracker instance.
        val appTracker: Tracker = App.tracker
        appTracker.setScreenName("More")
        appTracker.send(HitBuilders.ScreenViewBuilder().build())

        // A true flag shows i_consent and a false one shows no_i_do_not_consent.
        if(SharedPreferencesHelper.getLocationGDPR(activity)) {
            gdpr.setText(R.string.i_consent)
        } else {
            gdpr.setText(R.string.no_i_do_not_consent)
        }
    }

    /**
     * All ten views are assigned in onCreateView; reading any of them before then throws
     * UninitializedPropertyAccessException. moreGdpr is typed as View because only its click
     * listener is used.
     */
    private lateinit var player: TextView
    private lateinit var webpage: TextView
    private lateinit var donate: TextView
    private lateinit var copyright: TextView
    private lateinit var privacyPolicy: TextView
    private lateinit var termsConditions: TextView
    private lateinit var appVersion: TextView
    private lateinit var gdpr: TextView
    private lateinit var moreGdpr: View
    private lateinit var madeWithEdiflo: TextView

}
