/*
 * Binds a player layout variant that adds a timeline section to the player and two lists. The
 * ConstraintLayout root holds an ExoPlayer PlayerView, two RecyclerViews, a LinearLayout and two
 * text views. The inflate overloads create the tree from the layout resource and delegate to bind.
 * bind resolves six children by id in a fixed order, returns the holder when all exist, and
 * otherwise throws naming the first one missing.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class FragmentPlayerTimelineAltBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView relatedRecycleView;

  /**
   * Must be a LinearLayout under timeline_layout; a view of another class fails at the assignment
   * in bind with ClassCastException.
   */
  @NonNull
  public final LinearLayout timelineLayout;

  @NonNull
  public final RecyclerView timelineRecycleView;

  @NonNull
  public final TextView timelineSubtitle;

  @NonNull
  public final TextView timelineTitle;

  private FragmentPlayerTimelineAltBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull PlayerView playerView,
      @NonNull RecyclerView relatedRecycleView, @NonNull LinearLayout timelineLayout,
      @NonNull RecyclerView timelineRecycleView, @NonNull TextView timelineSubtitle,
      @NonNull TextView timelineTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.playerView = playerView;
    this.relatedRecycleView = relatedRecycleView;
    this.timelineLayout = timelineLayout;
    this.timelineRecycleView = timelineRecycleView;
    this.timelineSubtitle = timelineSubtitle;
    this.timelineTitle = timelineTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerTimelineAltBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container-specific layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerTimelineAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the layout params suit that parent. The
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_player_timeline_alt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerTimelineAltBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Taken from the root with a cast rather than a lookup, so it fails only if the root is not
      // a ConstraintLayout.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.player_view;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.related_recycle_view;
      RecyclerView relatedRecycleView = rootView.findViewById(id);
      if (relatedRecycleView == null) {
        break missingId;
      }

      // Each step overwrites id first. For example, if only timeline_layout is absent, player_view
      // and related_recycle_view were found, and the break reports timeline_layout.
      id = R.id.timeline_layout;
      LinearLayout timelineLayout = rootView.findViewById(id);
      if (timelineLayout == null) {
        break missingId;
      }

      id = R.id.timeline_recycle_view;
      RecyclerView timelineRecycleView = rootView.findViewById(id);
      if (timelineRecycleView == null) {
        break missingId;
      }

      id = R.id.timeline_subtitle;
      TextView timelineSubtitle = rootView.findViewById(id);
      if (timelineSubtitle == null) {
        break missingId;
      }

      id = R.id.timeline_title;
      TextView timelineTitle = rootView.findViewById(id);
      if (timelineTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null, which is what lets every field be
      // marked @NonNull.
      return new FragmentPlayerTimelineAltBinding((ConstraintLayout) rootView, constraintLayout,
          playerView, relatedRecycleView, timelineLayout, timelineRecycleView, timelineSubtitle,
          timelineTitle);
    }
    // Names the missing view by resource name, using the id from the step that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
