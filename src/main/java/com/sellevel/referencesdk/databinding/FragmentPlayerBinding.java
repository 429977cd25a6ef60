/*
 * Binds the main player screen layout. Its ConstraintLayout root contains a RemocoPlayerView, two
 * RecyclerViews, a LinearLayout for the timeline section and three text views. inflate turns the
 * layout resource into a view tree and passes its root to bind. bind resolves the children by id
 * in a fixed order and throws on the first one that is absent, naming its resource. The returned
 * object only holds view references and keeps no other state.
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
import com.sellevel.referencesdk.mobile.ui.fragments.player.RemocoPlayerView;

public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child view: this is the root itself, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView interactiveTimelineHint;

  /**
   * Declared as the app's RemocoPlayerView, so the view under player_view must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final RemocoPlayerView playerView;

  @NonNull
  public final RecyclerView relatedRecycleView;

  @NonNull
  public final LinearLayout timelineLayout;

  @NonNull
  public final RecyclerView timelineRecycleView;

  @NonNull
  public final TextView timelineSubtitle;

  @NonNull
  public final TextView timelineTitle;

  private FragmentPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView interactiveTimelineHint,
      @NonNull RemocoPlayerView playerView, @NonNull RecyclerView relatedRecycleView,
      @NonNull LinearLayout timelineLayout, @NonNull RecyclerView timelineRecycleView,
      @NonNull TextView timelineSubtitle, @NonNull TextView timelineTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.interactiveTimelineHint = interactiveTimelineHint;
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
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps only the layout params given in its XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater creates matching layout params. Attaching is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root cast comes first and involves no lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException before any id is checked.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      // Lookups run in this order, which decides which id is reported, not whether bind fails. For
      // example, with interactive_timeline_hint present but player_view and timeline_title both
      // absent, the error names player_view.
      id = R.id.interactive_timeline_hint;
      TextView interactiveTimelineHint = rootView.findViewById(id);
      if (interactiveTimelineHint == null) {
        break missingId;
      }

      id = R.id.player_view;
      RemocoPlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.related_recycle_view;
      RecyclerView relatedRecycleView = rootView.findViewById(id);
      if (relatedRecycleView == null) {
        break missingId;
      }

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

      return new FragmentPlayerBinding((ConstraintLayout) rootView, constraintLayout,
          interactiveTimelineHint, playerView, relatedRecycleView, timelineLayout,
          timelineRecycleView, timelineSubtitle, timelineTitle);
    }
    // Converts the id left over from the failed step into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
