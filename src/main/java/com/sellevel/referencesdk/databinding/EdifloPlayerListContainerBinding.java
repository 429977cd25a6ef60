/*
 * Binds a FrameLayout root holding two lists: a plain RecyclerView for landscape content and a
 * RecyclerViewWithInverseSwipeListener for portrait content. bind requires both ids in the same
 * inflated tree, so both lists exist together whichever one is shown. inflate inflates the layout
 * and defers to bind, which throws naming the first absent id.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;
import com.sellevel.referencesdk.core.ui.customui.RecyclerViewWithInverseSwipeListener;

public final class EdifloPlayerListContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView landscapeContent;

  /**
   * Declared as the subclass so callers can reach its extra members without casting; a plain
   * RecyclerView under this id makes bind throw ClassCastException.
   */
  @NonNull
  public final RecyclerViewWithInverseSwipeListener portraitContent;

  /**
   * Private, so instances only come from bind after both lists were found.
   */
  private EdifloPlayerListContainerBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView landscapeContent,
      @NonNull RecyclerViewWithInverseSwipeListener portraitContent) {
    this.rootView = rootView;
    this.landscapeContent = landscapeContent;
    this.portraitContent = portraitContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerListContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerListContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the check below attaches the root when asked, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.ediflo_player_list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerListContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // landscapeContent is checked first, so if both ids are missing the error names
      // landscapeContent.
      id = R.id.landscapeContent;
      RecyclerView landscapeContent = rootView.findViewById(id);
      if (landscapeContent == null) {
        break missingId;
      }

      id = R.id.portraitContent;
      RecyclerViewWithInverseSwipeListener portraitContent = rootView.findViewById(id);
      if (portraitContent == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new EdifloPlayerListContainerBinding((FrameLayout) rootView, landscapeContent,
          portraitContent);
    }
    // Reached only through a break, with id holding the list id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
