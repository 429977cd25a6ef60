/*
 * Binds the search_activity layout without exposing any child views; the object only holds the
 * root View, whatever its type. inflate builds the tree and bind wraps it.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class SearchActivityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SearchActivityBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchActivityBinding bind(@NonNull View rootView) {
    // bind does no lookups or casts, so this check is the only failure it can raise. It rejects a
    // null root with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SearchActivityBinding(rootView);
  }
}
