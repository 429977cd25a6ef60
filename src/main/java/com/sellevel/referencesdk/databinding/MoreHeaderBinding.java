/*
 * Binds the more_header layout, whose root is itself a TextView with no child views to look up.
 * inflate builds the view, and bind wraps it after a null check.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class MoreHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private MoreHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.more_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the type by casting, so a layout root that is not a TextView fails there.
    return bind(root);
  }

  @NonNull
  public static MoreHeaderBinding bind(@NonNull View rootView) {
    // The check is explicit because no findViewById call on the root runs here that would fail on
    // null first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MoreHeaderBinding((TextView) rootView);
  }
}
