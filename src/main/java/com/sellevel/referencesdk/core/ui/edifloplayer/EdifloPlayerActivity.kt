/*
 * Inflates the player screen's view binding and sets it as the content. Subclasses reach its views
 * through the protected binding once onCreate has run.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.os.Bundle
import com.sellevel.referencesdk.core.ui.activities.baseactivity.BaseActivity
import com.sellevel.referencesdk.databinding.EdifloPlayerActivityBinding

/**
 * Full-screen host of the Ediflo player. Its layout holds the EdifloPlayerFragment, which has no
 * arguments and so takes what to play from this activity's intent extras: the EdifloPlayer
 * RemocoObjectIdKey and ArgumentsKey names (and "observe_progress") that MobileBaseActivity and
 * TvBaseActivity write. extrasContainer lies over the player for views a subclass adds.
 */
open class EdifloPlayerActivity : BaseActivity() {

    /**
     * lateinit: reading it before this onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: EdifloPlayerActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EdifloPlayerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
