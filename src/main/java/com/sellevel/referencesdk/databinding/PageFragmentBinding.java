/*
 * Binds the page_fragment layout: a ScrollView root wrapping a required LinearLayout with ID
 * container. The root is exposed both through getRoot and the root field. inflate produces the
 * tree and delegates to bind, which checks for container and throws a NullPointerException naming
 * it if it is absent.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class PageFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Refers to the same ScrollView as rootView, not to a separate child.
   */
  @NonNull
  public final ScrollView root;

  private PageFragmentBinding(@NonNull ScrollView rootView, @NonNull LinearLayout container,
      @NonNull ScrollView root) {
    this.rootView = rootView;
    this.container = container;
    this.root = root;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // Only reached after container was found. A root that is not a ScrollView throws
      // ClassCastException here rather than the missing-view NullPointerException.
      ScrollView root = (ScrollView) rootView;

      return new PageFragmentBinding((ScrollView) rootView, container, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
