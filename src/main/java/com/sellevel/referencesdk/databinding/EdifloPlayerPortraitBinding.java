/*
 * Gives typed access to the portrait player layout, whose fields and lookups are the same as the
 * landscape binding's: an EdifloExoPlayerView, a TabLayout, a content frame, an ads container, a
 * gradient view and a Guideline under a ConstraintLayout root. inflate inflates the portrait
 * layout resource and passes its root to bind. bind finds six children in a fixed order, reuses
 * the root as edifloPlayerConstraintLayout and either builds the binding or throws. The only type
 * shared with the landscape binding is ViewBinding, so each needs its own handling.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloExoPlayerView;
import com.google.android.material.tabs.TabLayout;

public final class EdifloPlayerPortraitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adsContainer;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TabLayout contentTabs;

  /**
   * Same object as rootView and getRoot; it comes from casting the root, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout edifloPlayerConstraintLayout;

  @NonNull
  public final EdifloExoPlayerView exoPlayerView;

  @NonNull
  public final View listGradient;

  /**
   * Must be present as a Guideline in the portrait layout, because bind treats it as a required
   * child.
   */
  @NonNull
  public final Guideline peekGuideline;

  /**
   * Private, so each instance is built by bind only after every lookup succeeded.
   */
  private EdifloPlayerPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adsContainer, @NonNull FrameLayout contentFrame,
      @NonNull TabLayout contentTabs, @NonNull ConstraintLayout edifloPlayerConstraintLayout,
      @NonNull EdifloExoPlayerView exoPlayerView, @NonNull View listGradient,
      @NonNull Guideline peekGuideline) {
    this.rootView = rootView;
    this.adsContainer = adsContainer;
    this.contentFrame = contentFrame;
    this.contentTabs = contentTabs;
    this.edifloPlayerConstraintLayout = edifloPlayerConstraintLayout;
    this.exoPlayerView = exoPlayerView;
    this.listGradient = listGradient;
    this.peekGuideline = peekGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the inflater layout parameters while attach stays false; attachment is done
    // below on request.
    View root = inflater.inflate(R.layout.ediflo_player_portrait, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerPortraitBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block skips the constructor on the first failed lookup, leaving that id in id;
    // with adsContainer and listGradient both absent, only adsContainer is reported.
    missingId: {
      id = R.id.adsContainer;
      FrameLayout adsContainer = rootView.findViewById(id);
      if (adsContainer == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.contentTabs;
      TabLayout contentTabs = rootView.findViewById(id);
      if (contentTabs == null) {
        break missingId;
      }

      // The root is cast here instead of looked up, so this step never breaks; a
      // non-ConstraintLayout root throws ClassCastException.
      ConstraintLayout edifloPlayerConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.exoPlayerView;
      // Cast to EdifloExoPlayerView on assignment, so a view of another class under this id throws
      // ClassCastException, not the missing-view error.
      EdifloExoPlayerView exoPlayerView = rootView.findViewById(id);
      if (exoPlayerView == null) {
        break missingId;
      }

      id = R.id.listGradient;
      View listGradient = rootView.findViewById(id);
      if (listGradient == null) {
        break missingId;
      }

      id = R.id.peekGuideline;
      Guideline peekGuideline = rootView.findViewById(id);
      if (peekGuideline == null) {
        break missingId;
      }

      return new EdifloPlayerPortraitBinding((ConstraintLayout) rootView, adsContainer, contentFrame,
          contentTabs, edifloPlayerConstraintLayout, exoPlayerView, listGradient, peekGuideline);
    }
    // Reached only through a break, so the message names exactly one id, the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
