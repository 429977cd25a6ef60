/*
 * Gates app start on a location consent choice. onCreate checks whether a choice is already
 * stored, and onStart either forwards straight to MainActivity or reveals the consent views. When
 * the activity is started with the CHANGE_CONSENT extra, the screen always shows, and a button
 * press just finishes it, returning to the caller. Both buttons store the choice and initialise
 * analytics with it before leaving.
 */
package com.sellevel.ifi.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import com.sellevel.ifi.App
import com.sellevel.ifi.R
import com.sellevel.ifi.helpers.SharedPreferencesHelper
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity

class ActivityGdpr : MobileBaseActivity() {

    companion object {
        /**
         * Intent extra key; only its presence is checked, and its value is ignored.
         */
        val CHANGE_CONSENT = "-CHANGE_CONSENT-"
    }

    private var changeConsent = false
    private var hasGdpr = false

    override fun onCreate(savedInstanceState: Bundle?) {
        manuallySetLightDarkTheme(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gdpr)

        if (intent.hasExtra(CHANGE_CONSENT)) {
            changeConsent = true
        }

        // Consent is asked again when none is stored or a change was requested; otherwise the
        // stored choice is reused.
        if (!SharedPreferencesHelper.containsLocationGDPRConsent(this) || changeConsent) {
            hasGdpr = false
        } else {
            hasGdpr = true
        }
    }

    override fun onStart() {
        super.onStart()
        if (hasGdpr) {
            startMainActivity()
        } else {
            showGdprScreen()
        }
    }

    private fun showGdprScreen() {
        findViewById<AppCompatButton>(R.id.gdpr_accept).setOnClickListener {
            SharedPreferencesHelper.storeLocationGDPR(this, true)
            App.initAnalytics(this, true)
            if (changeConsent) {
                finish()
            } else {
                startMainActivity()
            }
        }

        findViewById<AppCompatButton>(R.id.gdpr_deny).setOnClickListener {
            SharedPreferencesHelper.storeLocationGDPR(this, false)
            App.initAnalytics(this, false)
            if (changeConsent) {
                finish()
            } else {
                startMainActivity()
            }
        }

        val message = findViewById<TextView>(R.id.gdpr_message)
        message.movementMethod = LinkMovementMethod.getInstance()

        // Reveals the banner, texts and buttons and sets a white background; the direct-forward
        // path never does this.
        findViewById<ImageView>(R.id.gdpr_banner).visibility = View.VISIBLE
        findViewById<TextView>(R.id.gdpr_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.gdpr_message).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.gdpr_accept).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.gdpr_deny).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.gdpr_root).setBackgroundColor(resources.getColor(R.color.white))
    }

    private fun startMainActivity() {
        // Analytics is initialised again from the stored choice, so after a button press it runs
        // twice with the same value.
        App.initAnalytics(this, SharedPreferencesHelper.getLocationGDPR(this))

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
