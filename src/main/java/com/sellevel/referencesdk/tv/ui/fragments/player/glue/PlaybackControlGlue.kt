/*
 * Adapts a Leanback transport control glue to two player types, choosing both the button set and
 * the row presenter from `playerType`. Leanback calls `onCreatePrimaryActions` and
 * `onCreateRowPresenter` while it builds the controls row. In VOD mode, skip and seek actions are
 * appended after the base actions. Button clicks and held rewind or fast-forward keys go through
 * `onActionClicked`. That method matches the five action fields by identity: it seeks or skips on
 * the player adapter, or steps the play/pause icon and redraws only that button.
 */
package com.sellevel.referencesdk.tv.ui.fragments.player.glue

import android.content.Context
import android.view.KeyEvent
import android.view.View

import androidx.leanback.media.PlaybackBaseControlGlue
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PlaybackControlsRow
import androidx.leanback.widget.PlaybackRowPresenter
import androidx.leanback.widget.PlaybackTransportRowPresenter

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.presenters.LivePlaybackTransportRowPresenter

/**
 * `playerType` is read only inside the two creation callbacks, so changing it later affects only
 * rows built after the change.
 */
class PlaybackControlGlue<T: PlayerAdapter>(var playerType: PlayerType, context: Context, impl:
T) :
    PlaybackTransportControlGlue<T>(context,
        impl
    ) {
    /**
     * These instances are compared with `===` in `shouldDispatchAction` and `dispatchAction`, so
     * routing needs these exact objects, not equal copies.
     */
    private val playPauseAction = PlaybackControlsRow.PlayPauseAction(context)
    private val mSkipPreviousAction = PlaybackControlsRow.SkipPreviousAction(context)
    private val mSkipNextAction = PlaybackControlsRow.SkipNextAction(context)
    private val mFastForwardAction = PlaybackControlsRow.FastForwardAction(context)
    private val mRewindAction = PlaybackControlsRow.RewindAction(context)

    enum class PlayerType {
        VOD,
        Live,
    }

    /**
     * Returns null before the controls row exists; otherwise it assumes the row was given an
     * `ArrayObjectAdapter`, and the cast throws if it was not.
     */
    private fun getPrimaryActionsAdapter(): ArrayObjectAdapter? {
        return if (controlsRow == null)
            null
        else controlsRow.primaryActionsAdapter as ArrayObjectAdapter
    }

    private fun getSecondaryActionsAdapter(): ArrayObjectAdapter? {
        return if (controlsRow == null)
            null
        else controlsRow.secondaryActionsAdapter as ArrayObjectAdapter
    }

    override fun onCreatePrimaryActions(primaryActionsAdapter: ArrayObjectAdapter) {
        // The base actions are added first, so the VOD buttons appear after them in the order they
        // are added below.
        super.onCreatePrimaryActions(
           primaryActionsAdapter
        )
        // Live mode keeps only the base actions, with no skip or seek buttons.
        if (playerType == PlayerType.VOD) {
            primaryActionsAdapter.add(mSkipPreviousAction)
            primaryActionsAdapter.add(mRewindAction)
            primaryActionsAdapter.add(mFastForwardAction)
            primaryActionsAdapter.add(mSkipNextAction)
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            // Auto-repeat events while a key is held also arrive as `ACTION_DOWN`, so holding
            // rewind seeks once per repeat; only `ACTION_UP` reaches super.
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Perform the rewind action on the action down as well as the repeat.
                onActionClicked(mRewindAction)
                return true // return true to ensure the repeats of this key are handled.
            }
            return super.onKey(v, keyCode, event)
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Perform the forward action on the action down as well as the repeat.
                onActionClicked(mFastForwardAction)
                return true // return true to ensure the repeats of this key are handled.
            }
            return super.onKey(v, keyCode, event)
        }

        return super.onKey(v, keyCode, event)
    }

    override fun onActionClicked(action: Action) {
        // Primary actions are handled manually.
        if (shouldDispatchAction(action)) {
            dispatchAction(action)
        } else {
            // Any other action is passed on to super.
            super.onActionClicked(action)
        }
    }

    /**
     * Called while the row is built, so the presenter is fixed by `playerType` at that moment.
     */
    override fun onCreateRowPresenter(): PlaybackRowPresenter {
        when(playerType) {
            PlayerType.VOD -> {
                val presenter = super.onCreateRowPresenter()
                if (presenter is PlaybackTransportRowPresenter) {
                    // Replaces the default description so the subtitle can wrap to a line count
                    // read from resources.
                    presenter.setDescriptionPresenter(object : AbstractDetailsDescriptionPresenter() {
                        override fun onBindDescription(viewHolder: ViewHolder, item: Any) {
                            // The item bound to this presenter is the glue itself, which is why
                            // its title and subtitle are read back through the cast.
                            val glue: PlaybackBaseControlGlue<*> = item as PlaybackBaseControlGlue<*>
                            viewHolder.title.text = glue.title
                            viewHolder.subtitle.text = glue.subtitle
                            viewHolder.subtitle.maxLines = context.resources.getInteger(R.integer.tv_subtitle_max_lines)
                        }
                    })
                }
                return presenter
            }
            PlayerType.Live -> {
                // Live mode drops the default presenter, and with it this title and subtitle
                // binding.
                return LivePlaybackTransportRowPresenter()
            }
        }
    }

    private fun shouldDispatchAction(action: Action): Boolean {
        return action === playPauseAction || action === mSkipPreviousAction || action === mRewindAction || action === mFastForwardAction || action === mSkipNextAction
    }

    /**
     * The branches are exclusive; an action that matches no field falls through and does nothing.
     */
    private fun dispatchAction(action: Action) {
        if (action === playPauseAction) {
            // Advancing the multi-action index only changes which icon is shown, for example play
            // to pause; this branch makes no player call.
            val multiAction = action as PlaybackControlsRow.MultiAction
            multiAction.nextIndex()
            notifyActionChanged(multiAction)
        } else if (action === mFastForwardAction) {
            playerAdapter.fastForward()
        } else if (action === mRewindAction) {
            playerAdapter.rewind()
        } else if (action === mSkipNextAction) {
            playerAdapter.next()
        } else if (action === mSkipPreviousAction) {
            playerAdapter.previous()
        }
    }

    /**
     * Searches the primary adapter first and stops at the first match; if the action is in neither
     * adapter, or no row exists yet, nothing is redrawn.
     */
    private fun notifyActionChanged(action: PlaybackControlsRow.MultiAction) {
        var adapter = getPrimaryActionsAdapter()
        if (adapter != null) {
            val index = adapter.indexOf(action)
            if (index >= 0) {
                // Notifying a range of one item rebinds just this button rather than the whole
                // row.
                adapter.notifyArrayItemRangeChanged(index, 1)
                return
            }
        }
        adapter = getSecondaryActionsAdapter()
        if (adapter != null) {
            val index = adapter.indexOf(action)
            if (index >= 0) {
                adapter.notifyArrayItemRangeChanged(index, 1)
            }
        }
    }
}
