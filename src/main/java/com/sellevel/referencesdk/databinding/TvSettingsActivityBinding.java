/*
 * Binds the tv_settings_activity layout, which exposes only its FrameLayout root and no child
 * views. inflate passes the inflated root to bind, which rejects null and casts the root.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

import java.util.Objects;

public final class TvSettingsActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds only the root, so any views inside the layout are reached through getRoot.
   */
  private TvSettingsActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tv_settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvSettingsActivityBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast and be stored. requireNonNull throws a
    // NullPointerException with the message rootView instead.
    Objects.requireNonNull(rootView, "rootView");

    return new TvSettingsActivityBinding((FrameLayout) rootView);
  }
}
