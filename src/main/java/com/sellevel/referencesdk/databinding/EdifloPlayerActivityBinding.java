/*
 * Wraps a layout whose root is a FrameLayout with one required child, extrasContainer, so callers
 * get a typed reference instead of repeated lookups. A caller can inflate the layout through
 * inflate, which always ends in bind, or hand an already inflated view straight to bind. Either
 * way, bind fails at once if the child is absent.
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

public final class EdifloPlayerActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout extrasContainer;

  /**
   * Private, so instances only come from bind, which has already confirmed that the child lookup
   * succeeded.
   */
  private EdifloPlayerActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout extrasContainer) {
    this.rootView = rootView;
    this.extrasContainer = extrasContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters from it, and attach stays false so
    // that the check below decides attachment.
    View root = inflater.inflate(R.layout.ediflo_player_activity, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.extrasContainer;
      FrameLayout extrasContainer = rootView.findViewById(id);
      if (extrasContainer == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here instead of the
      // missing-view error.
      return new EdifloPlayerActivityBinding((FrameLayout) rootView, extrasContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
