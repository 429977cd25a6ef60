/*
 * Wraps a layout made of a single FrameLayout root with no child lookups. bind checks the view for
 * null, casts it and stores it twice: as rootView for getRoot and as the public root field.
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

public final class FrameLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same FrameLayout object as rootView.
   */
  @NonNull
  public final FrameLayout root;

  private FrameLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; addView attaches when asked and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.frame_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameLayoutBinding bind(@NonNull View rootView) {
    // Without any findViewById call, this check is the only thing that rejects a null rootView,
    // and it names the argument in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FrameLayout.
    FrameLayout root = (FrameLayout) rootView;

    return new FrameLayoutBinding((FrameLayout) rootView, root);
  }
}
