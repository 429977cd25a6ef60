/*
 * Shows the live page: the whole root and a tinted watch button both open the live player activity
 * for the stored live URL, while a player and a lockup panel fill two child containers.
 * onViewCreated reads the URL and attaches both children, and onStart then starts playback with
 * it, so the view must exist before the fragment starts. Visibility hints this fragment receives
 * are passed on to its added children, which lets the lockup panel stop or restart its refresh
 * timer.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.live

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.ui.fragments.player.MobilePlayerFragment
import com.sellevel.referencesdk.mobile.ui.activities.launcher.MobileLauncherActivity
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.fragments.lockup.LockupFragment
import com.sellevel.referencesdk.mobile.ui.fragments.player.MobileExoPlayerFragment
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class LiveFragment: BaseFragment(R.layout.live_fragment) {
    private lateinit var playerFragment: MobilePlayerFragment
    private lateinit var liveUrl: String
    private var lockupFragment: LockupFragment? = null
    private var remocoHttpClient: RemocoHttpClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().apply {
            // Tint the button background with the configured accent colour
            findViewById<View>(R.id.button_watch_live).background = DrawableCompat.wrap(findViewById<View>(R.id.button_watch_live).background).apply {
                DrawableCompat.setTint(this, Color.parseColor(SharedPreferencesAppDataHelper.loadAccentColorAsHexString(activity)))
            }
            // The listeners read liveUrl only when clicked, which is after it has been set below.
            findViewById<View>(R.id.root).setOnClickListener{
                (activity as MobileLauncherActivity).launchLivePlayerActivity(liveUrl)
            }
            findViewById<View>(R.id.button_watch_live).setOnClickListener{
                (activity as MobileLauncherActivity).launchLivePlayerActivity(liveUrl)
            }
        }

        liveUrl = SharedPreferencesAppDataHelper.getLiveUrl(activity)
        val transaction = childFragmentManager.beginTransaction()
        // Children already in their containers, as after a restore, are reused so no second player
        // or lockup panel is added; only new ones join the pending transaction.
        playerFragment = childFragmentManager.findFragmentById(R.id.frame_player_container) as? MobileExoPlayerFragment
            ?: MobileExoPlayerFragment().also { transaction.add(R.id.frame_player_container, it) }
        lockupFragment = childFragmentManager.findFragmentById(R.id.lockup_frame) as? LockupFragment
            ?: LockupFragment().also { transaction.add(R.id.lockup_frame, it) }
        // commitNow attaches the children synchronously, so the player is in place when onStart
        // calls playLiveStream.
        transaction.commitNow()

    }

    override fun onStart() {
        super.onStart()
        remocoHttpClient = context?.let { RemocoHttpClient(it) }!!
        playerFragment.playLiveStream(liveUrl, true, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The child fragment manager can't be used before this fragment is attached, so early
        // hints stop at the superclass.
        if (!isAdded) return

        childFragmentManager.fragments.forEach { fragment ->
            if (fragment != null && fragment.isAdded) {
                fragment.userVisibleHint = isVisibleToUser
            }
        }
    }

    companion object {
        fun newInstance() = LiveFragment()
    }
}
