/*
 * Binds an alternate player layout with a ConstraintLayout root, an ExoPlayer PlayerView and two
 * RecyclerViews. inflate builds the tree from the layout resource and passes its root to bind.
 * bind looks up the three children by id in a fixed order and throws for the first absent one.
 * Unlike FragmentPlayerBinding, the player field here is the library PlayerView, and there are no
 * timeline text views.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class FragmentPlayerRelatedAltBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view itself, exposed as a field; it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView relatedRecycleView;

  @NonNull
  public final RecyclerView timelineRecycleView;

  private FragmentPlayerRelatedAltBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull PlayerView playerView,
      @NonNull RecyclerView relatedRecycleView, @NonNull RecyclerView timelineRecycleView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.playerView = playerView;
    this.relatedRecycleView = relatedRecycleView;
    this.timelineRecycleView = timelineRecycleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerRelatedAltBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerRelatedAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to size layout params; addView attaches when requested and
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_player_related_alt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerRelatedAltBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong class throws ClassCastException before any
      // missing child can be reported.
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

      // Last lookup; passing it means all three children were found and the holder can be built.
      id = R.id.timeline_recycle_view;
      RecyclerView timelineRecycleView = rootView.findViewById(id);
      if (timelineRecycleView == null) {
        break missingId;
      }

      return new FragmentPlayerRelatedAltBinding((ConstraintLayout) rootView, constraintLayout,
          playerView, relatedRecycleView, timelineRecycleView);
    }
    // Reports the missing view by resource name, taken from the id set just before the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
