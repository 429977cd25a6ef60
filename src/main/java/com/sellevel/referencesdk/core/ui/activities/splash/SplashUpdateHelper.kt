/*
 * Runs the splash screen's update gate as a fixed chain: hard requirements first, then an optional
 * update recommendation, then the what's new screen. Each stage reports to updateAppUpdateChecks
 * under its own AppUpdateChecks key. Only a passing stage calls the next one, so a failed
 * requirement sets hardStop and ends the chain there. Every version decision goes through
 * compareVersionStrings, where -1, 0 and 1 are read as lower, equal and higher. Two values in
 * SharedPreferencesAppDataHelper carry state between launches: the last recommended app version
 * and the last app version seen.
 */
package com.sellevel.referencesdk.core.ui.activities.splash

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.helpers.compareVersionStrings
import com.sellevel.referencesdk.core.models.appupdates.WhatsNew
import com.sellevel.referencesdk.core.ui.activities.whatsnew.WhatsNewActivity
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.core.utils.linkToPlayStorePage

/**
 * The recommended version setter runs after the checks, so the checks that run straight through read
 * the value stored by the previous launch rather than this one. The last-known app version is stored
 * when what's new is processed.
 */
internal fun SplashActivity.processAppUpdate() {
    // Runs the whole chain, which may stop at a dialog; show() does not block, so the setter below
    // still runs during this same call.
    processUpdateRequirements()
    SharedPreferencesAppDataHelper.setLastKnownRecommendedAppVersion(
            this,
            appUpdate?.minimumVersion?.recommendedVersion?.appVersion
    )
}

/**
 * Blocks the app only when the server sends both required versions and the device is below one of
 * them; a null appUpdate, any missing version or an up-to-date device all continue with true.
 */
fun SplashActivity.processUpdateRequirements() {
    appUpdate?.let {
        val requiredAppVersion = it.minimumVersion?.requiredVersion?.appVersion
        val requiredOsVersion = it.minimumVersion?.requiredVersion?.osVersion
        if (!isUpdateActionRequired(currentAppVersion, currentOsVersion, requiredAppVersion, requiredOsVersion)) {
            onRequirementsChecked(true)
            return
        }
        when {
            isUpdateRequired(currentOsVersion, requiredOsVersion) -> {
                val osVersionMessage = it.minimumVersion?.requiredVersion?.osVersionMessage
                showUnsupportedOsVersionDialog(osVersionMessage)
                onRequirementsChecked(false)
            }
            isUpdateRequired(currentAppVersion, requiredAppVersion) -> {
                val appVersionMessage = it.minimumVersion?.requiredVersion?.appVersionMessage
                showUnsupportedAppVersionDialog(appVersionMessage)
                onRequirementsChecked(false)
            }
            else -> {
                onRequirementsChecked(true)
            }
        }
    } ?: onRequirementsChecked(true)
}

/**
 * Records the requirement result, then either moves on to recommendations or sets hardStop; with
 * false, nothing later in the chain is started from here.
 */
fun SplashActivity.onRequirementsChecked(canContinue: Boolean) {
    updateAppUpdateChecks(SplashActivity.Companion.AppUpdateChecks.UPDATE_REQUIRED, canContinue)
    if (canContinue) processUpdateRecommendations() else hardStop = true
}

/**
 * True only when both values exist and compareVersionStrings returns exactly -1; a null on either
 * side counts as no update, so missing data never blocks.
 */
fun isUpdateRequired(currentVersion: String?, requiredVersion: String?): Boolean {
    currentVersion ?: return false
    requiredVersion ?: return false
    compareVersionStrings(currentVersion, requiredVersion).let {
        return it == -1
    }
}

/**
 * All four values must be non-null before any comparison is made; the order of the two version
 * checks only changes which message is logged.
 */
fun SplashActivity.isUpdateActionRequired(
        currentAppVersion: String?,
        currentOsVersion: String?,
        requiredAppVersion: String?,
        requiredOsVersion: String?
): Boolean {
    when {
        currentAppVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isUpdateActionRequired", "currentAppVersion is null. Update action is not required")
            return false
        }
        currentOsVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isUpdateActionRequired", "currentOsVersion is null. Update action is not required")
            return false
        }
        requiredAppVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isUpdateActionRequired", "requiredAppVersion is null. Update action is not required")
            return false
        }
        requiredOsVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isUpdateActionRequired", "requiredOsVersion is null. Update action is not required")
            return false
        }
        isUpdateRequired(currentAppVersion, requiredAppVersion) -> {
            AXLog.d("${javaClass.simpleName}.isUpdateActionRequired", "App version is not up to date. Update action is required")
            return true
        }
        isUpdateRequired(currentOsVersion, requiredOsVersion) -> {
            AXLog.d("${javaClass.simpleName}.isUpdateActionRequired", "OS version is not up to date. Update action is required")
            return true
        }
        else -> {
            AXLog.d("${javaClass.simpleName}.isUpdateActionRequired", "App version and OS version are up to date. No update action is required")
        }
    }

    return false
}

fun SplashActivity.processUpdateRecommendations() {
    appUpdate?.let {
        val lastKnownRecommendedVersion = SharedPreferencesAppDataHelper.getLastKnownRecommendedAppVersion(
                this
        )
        // The AlertDialog returned by showUpdateRecommendedDialog is not kept; the chain then
        // waits for that dialog's Later button.
        if (isAppUpdateRecommended(
                        currentAppVersion = currentAppVersion,
                        requiredAppVersion = it.minimumVersion?.requiredVersion?.appVersion,
                        recommendedAppVersion = it.minimumVersion?.recommendedVersion?.appVersion,
                        currentOsVersion = currentOsVersion,
                        recommendedOsVersion = it.minimumVersion?.recommendedVersion?.osVersion,
                        lastKnownRecommendedVersion = lastKnownRecommendedVersion
                )
        ) showUpdateRecommendedDialog(it.minimumVersion?.recommendedVersion?.versionMessage)
        else onRecommendationsProcessed()
    } ?: onRecommendationsProcessed()
}

/**
 * All six inputs must be non-null, so when nothing has been stored yet, no recommendation is
 * shown. Example: with 2.0 stored and the server recommending 2.1, the final equality check
 * differs and the dialog can appear. After processAppUpdate stores 2.1, the next launch matches
 * and returns false.
 */
fun SplashActivity.isAppUpdateRecommended(
        currentAppVersion: String?,
        requiredAppVersion: String?,
        recommendedAppVersion: String?,
        currentOsVersion: String?,
        recommendedOsVersion: String?,
        lastKnownRecommendedVersion: String?
): Boolean {
    when {
        currentAppVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. currentAppVersion is null.")
            return false
        }
        requiredAppVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. requiredAppVersion is null.")
            return false
        }
        recommendedAppVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. recommendedAppVersion is null.")
            return false
        }
        currentOsVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. currentOsVersion is null.")
            return false
        }
        recommendedOsVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. recommendedOsVersion is null.")
            return false
        }
        lastKnownRecommendedVersion == null -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. LastKnownRecommendedVersion is null.")
            return false
        }
        // A device below the required version is left to the requirement stage, which runs before
        // this one.
        compareVersionStrings(currentAppVersion, requiredAppVersion) == -1 -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update is required, not recommended. CurrentAppVersion is less than required app version.")
            return false
        }
        // A recommendation needs the current app to compare strictly lower (-1) than the
        // recommended app version.
        compareVersionStrings(currentAppVersion, recommendedAppVersion) != -1 -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. CurrentAppVersion is not less than recommendedAppVersion.")
            return false
        }
        // Arguments are in the reverse order here: this returns false when the recommended OS is
        // lower than the device OS, so an equal or lower device OS goes on.
        compareVersionStrings(recommendedOsVersion, currentOsVersion) == -1 -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. CurrentOsVersion is not less than recommendedOsVersion.")
            return false
        }
        // Stops when the server value equals the one stored on the previous launch, so each
        // recommended version triggers the dialog at most once.
        compareVersionStrings(recommendedAppVersion, lastKnownRecommendedVersion) == 0 -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation is not required. recommendedAppVersion is equal to lastKnownRecommendedVersion.")
            return false
        }
        else -> {
            AXLog.d("${javaClass.simpleName}.isAppUpdateRecommended", "Update recommendation conditions have been satisfied. Update recommendation is required")
            return true
        }
    }
}

/**
 * Reached directly when no recommendation applies, or from the dialog's Later button; either way
 * it marks the recommendation stage as passed before moving on.
 */
fun SplashActivity.onRecommendationsProcessed() {
    updateAppUpdateChecks(SplashActivity.Companion.AppUpdateChecks.UPDATE_RECOMMENDED, true)
    processWhatsNew()
}

fun SplashActivity.processWhatsNew() {
    // The what's new screen is only considered after the app version has gone up
    val lastKnownAppVersion = SharedPreferencesAppDataHelper.getLastKnownAppVersion(this)
    // The new version is written before any decision is made, so whichever branch runs, the next
    // launch compares against this version and the screen is offered at most once per upgrade.
    SharedPreferencesAppDataHelper.setLastKnownAppVersion(this, currentAppVersion)
    when {
        // compareVersionStrings must give exactly 1 for this launch to count as an upgrade; any
        // other result, including 0 for a relaunch of the same version, finishes the stage with
        // true.
        compareVersionStrings(
                currentAppVersion,
                lastKnownAppVersion
        ) != 1 -> {
            onWhatsNewPrecessed(true)
            return
        }
        appUpdate?.whatsNew == null -> {
            onWhatsNewPrecessed(true)
            return
        }
        // Elvis binds tighter than ||, so this reads as (version check ?: true) || (features empty
        // ?: true). The screen is skipped unless whatsNew.version compares higher than
        // currentAppVersion and the feature list is present and non-empty.
        appUpdate?.whatsNew?.let {
            compareVersionStrings(it.version, currentAppVersion) != 1
        } ?: true || appUpdate?.whatsNew?.features?.isEmpty() ?: true -> {
            onWhatsNewPrecessed(true)
            return
        }
    }

    // When no branch has returned, WhatsNewActivity is launched with request code 0; this path
    // does not call onWhatsNewPrecessed itself.
    val intent = Intent(this@processWhatsNew, WhatsNewActivity::class.java)
    // The extra key is the simple class name of WhatsNew, so the receiving screen must read the
    // extra under that same key.
    intent.putExtra(WhatsNew::class.java.simpleName, appUpdate?.whatsNew as Parcelable?)
    startActivityForResult(intent, 0)
}

/**
 * Last stage of the chain; it only records the WHATS_NEW result.
 */
fun SplashActivity.onWhatsNewPrecessed(canContinue: Boolean) {
    updateAppUpdateChecks(SplashActivity.Companion.AppUpdateChecks.WHATS_NEW, canContinue)
}

/**
 * Non-cancelable, so neither back nor an outside tap can dismiss it; the OK button is the only way
 * out, and it ends the activity.
 */
fun SplashActivity.showUnsupportedOsVersionDialog(message: String?) {
    val dialog = AlertDialog.Builder(this).create()
    dialog.setTitle(resources.getString(R.string.unsupported_os_version))
    dialog.setMessage(message)
    dialog.setButton(
            AlertDialog.BUTTON_NEUTRAL,
            resources.getString(R.string.ok)
    ) { it: DialogInterface, _ ->
        it.dismiss()
        // finishAndRemoveTask, from API 21, also removes the task from recents; older versions
        // fall back to finish().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }
    dialog.setCancelable(false)
    dialog.show()

    unsupportedOsVersionDialog = dialog
}

/**
 * Uses the same exit as the OS dialog, plus a positive button that opens the store page; the
 * caller sets hardStop right after show(), so neither button resumes the chain.
 */
fun SplashActivity.showUnsupportedAppVersionDialog(message: String?) {
    val dialog = AlertDialog.Builder(this).create()
    dialog.setTitle(resources?.getString(R.string.unsupported_app_version))
    dialog.setMessage(message)
    dialog.setButton(
            AlertDialog.BUTTON_NEUTRAL,
            resources?.getString(R.string.close_app)

    ) { it: DialogInterface, _ ->
        it.dismiss()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }
    dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            resources?.getString(R.string.update_app)
    ) { _, _ -> linkToPlayStorePage(this) }
    dialog.setCancelable(false)
    dialog.show()

    unsupportedAppVersionDialog = dialog
}

/**
 * Unlike the two blocking dialogs, this one is returned rather than stored, and only its Later
 * button continues the chain through onRecommendationsProcessed.
 */
fun SplashActivity.showUpdateRecommendedDialog(message: String?): AlertDialog {
    val dialog = AlertDialog.Builder(this).create()
    dialog.setTitle(resources?.getString(R.string.update_recommended))
    dialog.setMessage(message)
    dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            resources?.getString(R.string.update_app)
    ) { _, _ ->
        linkToPlayStorePage(this)
    }
    dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            resources?.getString(R.string.later)
    ) { it: DialogInterface, _ ->
        it.dismiss()
        onRecommendationsProcessed()
    }
    dialog.show()
    return dialog
}
