/*
 * Binds the shelf_list_fragment layout: a RelativeLayout root with a LinearLayout container and a
 * retry Button, both required. Either inflate overload inflates the layout and passes the root to
 * bind. bind finds both children and returns the binding, or throws a NullPointerException naming
 * the first one that is absent.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class ShelfListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button retryButton;

  private ShelfListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout container, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.container = container;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps attachment in one place,
    // while the parent still supplies LayoutParams. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.shelf_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfListFragmentBinding bind(@NonNull View rootView) {
    // A missing view leaves the block and reports its id below.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The cast expects the root to be a RelativeLayout
      // and fails with ClassCastException otherwise.
      return new ShelfListFragmentBinding((RelativeLayout) rootView, container, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
