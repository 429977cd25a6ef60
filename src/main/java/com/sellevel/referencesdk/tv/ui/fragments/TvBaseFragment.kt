/*
 * Gives demo fragments a shared base that casts the host activity to TvBaseActivity in onCreate
 * and reports a name for the fragment.
 */
package com.sellevel.referencesdk.tv.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity

/**
 * TvBaseFragment
 *
 * Provides toplevel functionality for all Remoco demo fragments
 */
abstract class TvBaseFragment : Fragment() {
    lateinit var tvBaseActivity: TvBaseActivity

    /**
     * By default this is the runtime class's simple name, so each subclass reports its own name.
     */
    open fun getFragmentName(): String = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tvBaseActivity = activity as TvBaseActivity
    }
}
