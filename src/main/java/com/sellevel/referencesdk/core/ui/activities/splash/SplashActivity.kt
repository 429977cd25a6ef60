/*
 * Holds app launch behind named startup checks, then opens the TV or mobile launcher. onCreate
 * sets every check to false, records the app and OS versions, and requests the remote app config
 * from SplashActivityViewModel. A config is parsed into appUpdate and passed to processAppUpdate,
 * while a null config passes the app-update check at once. The APP_UPDATE splash check passes only
 * when all three AppUpdateChecks are true, and maybeContinue navigates only when hardStop is
 * false.
 */
package com.sellevel.referencesdk.core.ui.activities.splash

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.models.appupdates.AppUpdate
import com.sellevel.referencesdk.core.ui.activities.baseactivity.BaseActivity
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.core.utils.JsonUtils
import com.sellevel.referencesdk.mobile.ui.activities.launcher.MobileLauncherActivity
import com.sellevel.referencesdk.tv.ui.activities.launcher.TvLauncherActivity
import com.sellevel.remocosdk.network.models.response.RemocoApp
import com.sellevel.remocosdk.utils.SystemUtils

open class SplashActivity : BaseActivity() {

    companion object {

        const val LESS_THAN = -1
        const val EQUAL_TO = 0
        const val GREATER_THAN = 1
        /**
         * Matched in onActivityResult, where any result with this code counts as the what's-new
         * step being done.
         */
        const val WHATS_NEW_REQUEST_CODE = 0

        enum class SplashChecks(val value: String) {
            APP_UPDATE("app_update_check")
        }

        enum class AppUpdateChecks(val value: String) {
            UPDATE_REQUIRED("update_required_check"),
            UPDATE_RECOMMENDED("updates_recommended_check"),
            WHATS_NEW("whats_new_check")
        }
    }

    /**
     * Keyed by SplashChecks.value. maybeContinue treats only an explicit false as pending, so
     * every key must be seeded in onCreate before checks are evaluated.
     */
    val splashChecks: HashMap<String, Boolean> = HashMap()
    val appUpdateChecks: HashMap<String, Boolean> = HashMap()
    lateinit var currentAppVersion: String
    lateinit var currentOsVersion: String
    private lateinit var viewModel: SplashActivityViewModel
    var appUpdate: AppUpdate? = null
    /**
     * When true, maybeContinue returns without navigating, even if every splash check is true.
     */
    var hardStop: Boolean = false

    internal var unsupportedOsVersionDialog: AlertDialog? = null
    internal var unsupportedAppVersionDialog: AlertDialog? = null
    private var updateRecommendedDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SplashChecks.values().forEach { splashChecks[it.value] = false }
        AppUpdateChecks.values().forEach { appUpdateChecks[it.value] = false }

        currentAppVersion = packageManager
                .getPackageInfo(packageName, 0)
                .versionName
        currentOsVersion = Build.VERSION.RELEASE

        viewModel = ViewModelProviders.of(this).get(SplashActivityViewModel::class.java)
        viewModel.getAppConfig(resources.getString(R.string.app_identifier))
                .observe(
                        this,
                        Observer<RemocoApp> { app ->
                            if (app != null) {
                                appUpdate = JsonUtils.parseUpdate(this, app)
                                processAppUpdate()
                            } else {
                                // A null config comes from a failed request, an empty response or
                                // a response of another type. In each case there is no update
                                // info, so the app-update check passes and startup can go on.
                                updateSplashChecks(SplashChecks.APP_UPDATE, true)
                            }
                        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so backing out of the what's-new screen also completes this
        // step.
        if (requestCode == WHATS_NEW_REQUEST_CODE) {
            onWhatsNewPrecessed(true)
        }
    }

    fun onUpdateProcessed() {
        updateSplashChecks(SplashChecks.APP_UPDATE, true)
    }

    override fun onDestroy() {
        // Dismissing the dialogs before super.onDestroy means no dialog stays attached to a window
        // that is being destroyed.
        removeAlertDialogs()
        super.onDestroy()
    }

    private fun removeAlertDialogs() {
        unsupportedOsVersionDialog?.dismiss()
        unsupportedOsVersionDialog = null

        unsupportedAppVersionDialog?.dismiss()
        unsupportedAppVersionDialog = null

        updateRecommendedDialog?.dismiss()
        updateRecommendedDialog = null

    }

    fun updateAppUpdateChecks(appUpdateCheck: AppUpdateChecks, checked: Boolean) {
        appUpdateChecks[appUpdateCheck.value] = checked
        // For example, once UPDATE_REQUIRED and WHATS_NEW are true, setting UPDATE_RECOMMENDED to
        // true is the first call that reaches onUpdateProcessed. Setting any check to false just
        // returns.
        for (check in AppUpdateChecks.values()) {
            if (appUpdateChecks[check.value] == false) {
                return
            }
        }
        onUpdateProcessed()
    }

    fun updateSplashChecks(check: SplashChecks, checked: Boolean) {
        splashChecks[check.value] = checked
        maybeContinue()
    }

    fun maybeContinue() {
        if (hardStop) {
            return
        }
        // A key missing from the map yields null, which is not false, so a missing key would not
        // block navigation.
        for (check in SplashChecks.values()) {
            if (splashChecks[check.value] == false) {
                return
            }
        }
        continueToMainActivity()
    }

    /**
     * Open so a subclass can choose a different destination.
     */
    open fun continueToMainActivity() {
        AXLog.d(javaClass.simpleName, "All appUpdateChecks passed. We can continue")
        if (SystemUtils.isTvDevice(this)) {
            startActivity(Intent(this, TvLauncherActivity::class.java))
        } else {
            startActivity(Intent(this, MobileLauncherActivity::class.java))
        }
        // Calling finish removes the splash from the back stack, so pressing Back in the launcher
        // does not return here.
        finish()
    }
}
