/*
 * Binds the tv_base_activity layout: a FrameLayout root with one required FrameLayout child,
 * fragment_container. bind either returns a binding holding both views or throws a
 * NullPointerException naming the missing container id.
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

public final class TvBaseActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by id under the root, unlike the fields in other bindings that simply reuse
   * rootView.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private TvBaseActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvBaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvBaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens once, in the next step, and
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.tv_base_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvBaseActivityBinding bind(@NonNull View rootView) {
    int id = R.id.fragment_container;
    FrameLayout fragmentContainer = rootView.findViewById(id);
    if (fragmentContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a FrameLayout root and runs only after the container has been found.
    return new TvBaseActivityBinding((FrameLayout) rootView, fragmentContainer);
  }
}
