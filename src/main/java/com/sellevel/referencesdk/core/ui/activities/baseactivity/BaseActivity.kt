/*
 * Base activity that logs every lifecycle and window-attachment callback under the concrete
 * subclass's simple name, creates a Remoco client in onCreate and keeps the process-wide AppCompat
 * night mode in step with the value stored through SharedPreferencesGlobalHelper. Automatic theme
 * changes funnel into updateDayLightDarkIfNeeded, which applies and persists the new mode, starts
 * the package's launch intent and finishes the current activity. The companion only holds intent
 * extra keys shared by subclasses.
 */
package com.sellevel.referencesdk.core.ui.activities.baseactivity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES

import com.sellevel.referencesdk.core.helpers.SharedPreferencesGlobalHelper
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

/*
 * Base for the app's screens: logs lifecycle events, holds a Remoco client
 * and applies the stored light/dark theme.
 */
open class BaseActivity : AppCompatActivity {
    /**
     * Assigned in onCreate, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remocoClient: RemocoHttpClient

    constructor() : super(){

    }

    /**
     * The layout resource goes to AppCompatActivity, which sets it as the content view during
     * super.onCreate.
     */
    constructor(layoutResourceInt: Int) : super(layoutResourceInt) {
    }

    // ------
    // ON LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AXLog.d(this.javaClass.simpleName, "onCreate")
        // A new client is built each time onCreate runs, including when the activity is recreated.
        remocoClient = RemocoHttpClient(applicationContext)
        // Runs after super.onCreate; when the stored mode differs from the current default, this
        // can finish the activity that is still being created.
        updateLightDarkTheme()
    }

    override fun onResume() {
        super.onResume()
        AXLog.d(this.javaClass.simpleName, "onResume")
    }

    override fun onRestart() {
        super.onRestart()
        AXLog.d(this.javaClass.simpleName, "onRestart")
    }

    override fun onPause() {
        super.onPause()
        AXLog.d(this.javaClass.simpleName, "onPause")
    }

    override fun onStop() {
        super.onStop()
        AXLog.d(this.javaClass.simpleName, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        AXLog.d(this.javaClass.simpleName, "onDestroy")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AXLog.d(this.javaClass.simpleName, "onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AXLog.d(this.javaClass.simpleName, "onDetachedFromWindow")
    }

    // ------
    // LIGHT DARK THEME LOGIC
    fun manuallySetLightDarkTheme(lightDarkTheme: Int) {
        // Applies and persists the mode without relaunching the app, unlike
        // updateDayLightDarkIfNeeded.
        AppCompatDelegate.setDefaultNightMode(lightDarkTheme)
        SharedPreferencesGlobalHelper.setNightMode(this, lightDarkTheme)
    }

    fun toggleLightDarkMode() {
        // Only a stored MODE_NIGHT_NO switches to dark; any other stored value, such as
        // MODE_NIGHT_YES or a follow-system mode, switches to MODE_NIGHT_NO.
        if (SharedPreferencesGlobalHelper.getNightMode(this) == MODE_NIGHT_NO) {
            updateDayLightDarkIfNeeded(MODE_NIGHT_YES)
        } else {
            updateDayLightDarkIfNeeded(MODE_NIGHT_NO)
        }
    }

    private fun updateLightDarkTheme() {
        val lightDarkTheme = SharedPreferencesGlobalHelper.getNightMode(this)
        updateDayLightDarkIfNeeded(lightDarkTheme)
    }

    private fun updateDayLightDarkIfNeeded(newTheme: Int) {
        val currentNightMode = AppCompatDelegate.getDefaultNightMode()
        if (newTheme == currentNightMode) return

        // While the default is still MODE_NIGHT_UNSPECIFIED, the call neither applies nor persists
        // newTheme.
        if (currentNightMode != MODE_NIGHT_UNSPECIFIED) {
            AppCompatDelegate.setDefaultNightMode(newTheme)
            SharedPreferencesGlobalHelper.setNightMode(this, newTheme)
            // The launch intent is started before finish() so the task still has an activity when
            // this one is removed.
            restartApplication()
            finish()
        }
    }

    private fun restartApplication() {
        // getLaunchIntentForPackage returns null when the package has no launcher entry; the safe
        // call below then skips adding the flag.
        val intent = baseContext.packageManager
            .getLaunchIntentForPackage(baseContext.packageName)
        // With CLEAR_TOP, if the launch activity is already in the task, the activities above it
        // are cleared.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Keys for intent extras that activities in this package pass to one another.
     */
    companion object {
        // ------
        // STATIC FINALS
        const val EXTRA_OBJECT_ID = "object_id"
        const val EXTRA_OBJECT_TYPE = "object_type"
        const val EXTRA_RELATED_OBJECT_ID = "related_object_id"
        const val EXTRA_RELATED_OBJECT_TYPE = "related_object_type"
        const val EXTRA_HIGHLIGHT_NON_VOD_EVENTS = "highlight_non_vod_events"
        const val EXTRA_FILTER_NON_VOD_EVENTS = "filter_non_vod_events"
    }
}
