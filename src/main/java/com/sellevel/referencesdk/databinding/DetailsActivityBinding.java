/*
 * View binding for the details_activity layout, wrapping its FrameLayout root with a background
 * image and a fragment container. Unlike the card bindings, bind has no missing-view error: each
 * field stays null when its ID is not in the inflated hierarchy, so callers must check both before
 * use.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class DetailsActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Null when the inflated layout contains no view with this ID.
   */
  @Nullable
  public final ImageView backgroundImageView;

  @Nullable
  public final FrameLayout fragmentContainer;

  private DetailsActivityBinding(@NonNull FrameLayout rootView,
      @Nullable ImageView backgroundImageView, @Nullable FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent only when attachToParent is true,
    // which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.details_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsActivityBinding bind(@NonNull View rootView) {
    // Both views are optional in this layout, so no lookup is required to succeed.
    ImageView backgroundImageView = rootView.findViewById(R.id.backgroundImageView);
    FrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);

    return new DetailsActivityBinding((FrameLayout) rootView, backgroundImageView,
        fragmentContainer);
  }
}
