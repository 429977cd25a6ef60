package com.sellevel.referencesdk.core.ui.edifloplayer

import android.os.Bundle
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.ui.activities.baseactivity.BaseActivity
import com.sellevel.referencesdk.databinding.EdifloPlayerActivityBinding

/**
 * Full-screen host of the Ediflo player. The intent extras that MobileBaseActivity and
 * TvBaseActivity write (the EdifloPlayer RemocoObjectIdKey and ArgumentsKey names) become the
 * arguments of the EdifloPlayerFragment put in extrasContainer, which picks what to play from them.
 */
open class EdifloPlayerActivity : BaseActivity() {

    protected lateinit var binding: EdifloPlayerActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EdifloPlayerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On re-creation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.extrasContainer, EdifloPlayerFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
