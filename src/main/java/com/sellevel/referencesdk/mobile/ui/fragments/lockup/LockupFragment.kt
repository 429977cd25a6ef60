/*
 * Shows the current plan event's title and start time, and keeps them current by re-reading the
 * view model after each result on a timer. The loop starts in onResume and is cancelled in
 * onPause. Visibility hints call those two methods directly, so hiding the fragment stops the
 * reloads.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.lockup

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.convertDateToDisplayString
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.remocosdk.utils.DateFormatUtils
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class LockupFragment: BaseFragment(R.layout.lockup_fragment) {
    private lateinit var viewModel: LockupViewModel
    private var timer: Timer? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(LockupViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        getCurrentPlanEvent()
    }

    override fun onPause() {
        super.onPause()
        timer?.cancel()
        timer = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onResume()
        } else {
            onPause()
        }
    }

    private fun getCurrentPlanEvent() {
        // The timer fires on its own thread, and LiveData must be observed on the main thread,
        // hence the hop to the UI thread.
        activity.runOnUiThread {
            // Each read of planEvent returns a new LiveData and starts a new request, so each pass
            // observes its own result.
            viewModel.planEvent.observe(this, Observer { event ->
                event?.let {
                    requireView().apply {
                        findViewById<AppCompatTextView>(R.id.titleTextView).text = event.title
                        findViewById<AppCompatTextView>(R.id.timeTextView).text = event.startDate?.convertDateToDisplayString(activity)
                    }
                }
                // Any pending timer is dropped first, so only one reload is scheduled at a time.
                timer?.cancel()
                timer = null
                timer = Timer()
                // Reload 10 seconds after the event ends, but wait at least 30 seconds
                val eventDate = DateFormatUtils.getDateFormatted(event?.endDate, DateFormatUtils.Companion.RemocoDateFormat.DISPLAY)
                val currentDate = Date()
                // Milliseconds until the event ends; with no end date this counts as 0.
                var timerResetTime : Long = (eventDate?.time?.minus(currentDate.time)) ?: 0
                timerResetTime += 10000
                // E.g. an end 5 s away gives 5000 + 10000 = 15000 ms, raised to 30000; an end 2
                // min away gives 130000 ms; a past event also falls to 30000.
                if (timerResetTime <= 30000) {
                    timerResetTime = 30000
                }
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        getCurrentPlanEvent()
                    }
                }, timerResetTime)
            })
        }
    }
}
