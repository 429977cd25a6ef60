/*
 * Wraps a timeline item layout whose root is a FrameLayout, with no child views looked up. bind
 * therefore only checks the root for null and casts it. Both getRoot and the public root field
 * return that same FrameLayout.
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

public final class EdifloPlayerTimelineItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout root;

  private EdifloPlayerTimelineItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerTimelineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerTimelineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation without attaching. addView then attaches
    // the root, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ediflo_player_timeline_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerTimelineItemBinding bind(@NonNull View rootView) {
    // With no findViewById call that would fail on null, this check is what gives a null rootView
    // a NullPointerException, with a message naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FrameLayout. The same reference fills
    // both fields.
    FrameLayout root = (FrameLayout) rootView;

    return new EdifloPlayerTimelineItemBinding((FrameLayout) rootView, root);
  }
}
