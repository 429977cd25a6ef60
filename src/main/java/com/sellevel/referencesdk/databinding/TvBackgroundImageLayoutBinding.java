/*
 * Binds the tv_background_image_layout: a FrameLayout root containing one required ImageView. bind
 * checks that single child directly rather than through a labeled block. It then reuses the root
 * as the tvBackgroundImageView field.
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

public final class TvBackgroundImageLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  /**
   * The same instance as the root, not a child looked up by id.
   */
  @NonNull
  public final FrameLayout tvBackgroundImageView;

  private TvBackgroundImageLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull FrameLayout tvBackgroundImageView) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.tvBackgroundImageView = tvBackgroundImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvBackgroundImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvBackgroundImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tv_background_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvBackgroundImageLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.backgroundImageView;
    ImageView backgroundImageView = rootView.findViewById(id);
    // With only one required child, the failure is raised inline. The message carries the resource
    // name of R.id.backgroundImageView.
    if (backgroundImageView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a FrameLayout fails here with ClassCastException, after the image check
    // has already passed.
    FrameLayout tvBackgroundImageView = (FrameLayout) rootView;

    return new TvBackgroundImageLayoutBinding((FrameLayout) rootView, backgroundImageView,
        tvBackgroundImageView);
  }
}
