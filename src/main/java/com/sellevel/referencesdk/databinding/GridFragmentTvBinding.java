/*
 * Binds the grid_fragment_tv layout, whose FrameLayout root is exposed both through getRoot and
 * through browseDummy. bind looks up the dock frame and the leanback BrowseFrameLayout, and throws
 * a NullPointerException named after the first ID it cannot find. inflate creates the tree first
 * and passes its root to bind.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class GridFragmentTvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root view itself, not a child found by ID.
   */
  @NonNull
  public final FrameLayout browseDummy;

  @NonNull
  public final FrameLayout browseGridDock;

  @NonNull
  public final BrowseFrameLayout gridFrame;

  private GridFragmentTvBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout browseDummy,
      @NonNull FrameLayout browseGridDock, @NonNull BrowseFrameLayout gridFrame) {
    this.rootView = rootView;
    this.browseDummy = browseDummy;
    this.browseGridDock = browseGridDock;
    this.gridFrame = gridFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridFragmentTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridFragmentTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The next lines do the attaching rather than the inflater, so bind always sees the layout's
    // own root.
    View root = inflater.inflate(R.layout.grid_fragment_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridFragmentTvBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root before any lookup, so no ID is checked for this field.
      FrameLayout browseDummy = (FrameLayout) rootView;

      // The order matters only for the error. If both views are missing, the message names
      // browse_grid_dock.
      id = R.id.browse_grid_dock;
      FrameLayout browseGridDock = rootView.findViewById(id);
      if (browseGridDock == null) {
        break missingId;
      }

      id = R.id.grid_frame;
      BrowseFrameLayout gridFrame = rootView.findViewById(id);
      if (gridFrame == null) {
        break missingId;
      }

      return new GridFragmentTvBinding((FrameLayout) rootView, browseDummy, browseGridDock,
          gridFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
