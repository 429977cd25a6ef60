/*
 * Enables or disables one renderer of a DefaultTrackSelector and chooses which of its tracks to
 * pin, by rewriting the selector's parameters. toggleUseSubtitles reads the renderer's track
 * groups, and reads its disabled flag and selection override from the cached parameters. It then
 * picks a track, decides the new flag and override, and calls toggleSubtitles. toggleSubtitles
 * writes the results into a new parameters object, stores it and assigns it to the selector. The
 * fields rendererIndex, trackGroups, override and isDisabled carry the state from the first step
 * to the second.
 */
package com.sellevel.referencesdk.core.ui.exoplayer

import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

class TrackSelectionHelper(private val selector: DefaultTrackSelector, private val adaptiveVideoTrackSelectionFactory: ExoTrackSelection.Factory?) {

    private var parameters: DefaultTrackSelector.Parameters? = selector.parameters
    private var trackGroups: TrackGroupArray? = null
    private var override: DefaultTrackSelector.SelectionOverride? = null
    private var rendererIndex: Int = 0
    private var isDisabled: Boolean = false

    @Suppress("NAME_SHADOWING")
    fun toggleUseSubtitles(enable: Boolean, trackInfo: MappingTrackSelector.MappedTrackInfo, rendererIndex: Int) {
        this.rendererIndex = rendererIndex
        val trackGroups = trackInfo.getTrackGroups(rendererIndex)
        this.trackGroups = trackGroups
        val trackGroupsAdaptive = BooleanArray(trackGroups.length)

        for (i in 0 until this.trackGroups!!.length) {
            // A group counts as adaptive only when a factory was given, the renderer reports some
            // adaptive support for it, and it holds more than one track. For example, a
            // three-track group can qualify, but a one-track group never does.
            trackGroupsAdaptive[i] = adaptiveVideoTrackSelectionFactory != null &&
                    trackInfo.getAdaptiveSupport(rendererIndex, i, false) != 0 &&
                    this.trackGroups!![i].length > 1
        }

        // Reads from the cached parameters, which only toggleSubtitles refreshes, not from
        // selector.parameters.
        isDisabled = parameters!!.getRendererDisabled(rendererIndex)
        if (this.trackGroups != null) {
            override = parameters!!.getSelectionOverride(rendererIndex, this.trackGroups!!)
        }

        // The last track whose format is fully handled (support level 4) is selected
        var selectedGroup = 0
        // If no track reports support 4, group 0 and track 0 are kept. For example, group 0 with
        // supports 4,2 and group 1 with supports 4,4 ends at group 1, track 1.
        var selectedTrack = 0
        for (groupIndex in 0 until this.trackGroups!!.length) {
            val groupLength = this.trackGroups!!.get(groupIndex).length
            for (trackIndex in 0 until groupLength) {
                if (trackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) == 4) {
                    selectedGroup = groupIndex
                    selectedTrack = trackIndex
                }
            }
        }

        // This branch must come before the next one: with no groups, trackGroupsAdaptive is empty,
        // and indexing it with selectedGroup would throw.
        if (enable && this.trackGroups!!.length == 0) {
            // With no track groups there is nothing to select, so the renderer is only enabled.
            isDisabled = false
            override = null
        } else if (enable) {
            isDisabled = false
            // When the existing override already covers the chosen adaptive group, the override is
            // edited rather than replaced.
            if (trackGroupsAdaptive[selectedGroup]
                && override != null && override!!.groupIndex == selectedGroup) {
                if (override!!.length == 1) {
                    override = null
                    isDisabled = true
                } else {
                    setOverride(selectedGroup, getTracksRemoving(override!!, selectedTrack))
                }
            } else {
                override = DefaultTrackSelector.SelectionOverride(selectedGroup, selectedTrack)
            }
        } else {
            isDisabled = true
            override = null
        }

        toggleSubtitles()
    }

    private fun toggleSubtitles() {
        // Builds on the selector's live parameters, so the settings of other renderers are kept
        // and only this renderer's flag and override change.
        val builder = selector.buildUponParameters()
        builder.setRendererDisabled(rendererIndex, isDisabled)
        if (override != null) {
            if (trackGroups != null) {
                builder.setSelectionOverride(
                    rendererIndex,
                    trackGroups!!,
                    override!!
                )
            }
        } else {
            builder.clearSelectionOverrides(rendererIndex)
        }
        parameters = builder.build()
        // Assigning the parameters makes the selector use them for its next track selection.
        selector.parameters = parameters!!
    }

    private fun setOverride(group: Int, tracks: IntArray) {
        // copyOf gives the override its own array, so later changes to the caller's array do not
        // reach it.
        override = DefaultTrackSelector.SelectionOverride(group, *tracks.copyOf(tracks.size))
    }

    private fun getTracksAdding(
        override: DefaultTrackSelector.SelectionOverride,
        addedTrack: Int
    ): IntArray {
        val tracks = override.tracks
        val newTracks = tracks.copyOf(tracks.size + 1)
        newTracks[newTracks.size - 1] = addedTrack
        return newTracks
    }

    private fun getTracksRemoving(
        override: DefaultTrackSelector.SelectionOverride,
        removedTrack: Int
    ): IntArray {
        // Requires removedTrack to appear exactly once in the override, because the result is one
        // slot shorter. If the track is absent, the copy overruns the array and throws; if it
        // appears twice, the last slot stays 0. For example, tracks [0,2,3] with 2 removed gives
        // [0,3].
        val tracks = IntArray(override.length - 1)
        var trackCount = 0
        for (i in 0 until override.length) {
            if (override.tracks[i] != removedTrack) {
                tracks[trackCount++] = override.tracks[i]
            }
        }
        return tracks
    }
}
