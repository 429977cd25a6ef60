/*
 * Gives typed access to the player control overlay: top and bottom bars with leading and trailing
 * rows, play, pause, previous and next buttons, position and duration texts, a DefaultTimeBar, a
 * dismiss button and several frames. inflate inflates the layout and passes the root to bind. bind
 * looks up seventeen child ids in a fixed order and then either builds the binding or throws
 * naming the first id it could not find. Every field is final and set once, so a binding stays
 * tied to the view tree it was bound from.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayerButton;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

public final class EdifloPlayerControlsBinding implements ViewBinding {
  /**
   * The ConstraintLayout that the layout inflates to; getRoot returns it, and playerControls holds
   * the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottom;

  @NonNull
  public final LinearLayout bottomLeading;

  /**
   * Typed only as View, so callers get just the View methods on it unless they cast.
   */
  @NonNull
  public final View bottomMarginGuideline;

  @NonNull
  public final LinearLayout bottomTrailing;

  /**
   * Declared as EdifloPlayerButton rather than ImageButton like the other buttons, so bind
   * requires the view under exo_dismiss to be that class.
   */
  @NonNull
  public final EdifloPlayerButton exoDismiss;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoNext;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final ImageButton exoPrev;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final FrameLayout mainControlsFrame;

  @NonNull
  public final FrameLayout playPauseFrame;

  /**
   * Same object as rootView, exposed under the layout's root id instead of being found by a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout playerControls;

  @NonNull
  public final FrameLayout top;

  @NonNull
  public final LinearLayout topLeading;

  @NonNull
  public final LinearLayout topTrailing;

  /**
   * Private, so each instance comes from bind after all seventeen lookups succeed; the argument
   * order must match the single call in bind.
   */
  private EdifloPlayerControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottom, @NonNull LinearLayout bottomLeading,
      @NonNull View bottomMarginGuideline, @NonNull LinearLayout bottomTrailing,
      @NonNull EdifloPlayerButton exoDismiss, @NonNull TextView exoDuration,
      @NonNull ImageButton exoNext, @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay,
      @NonNull TextView exoPosition, @NonNull ImageButton exoPrev,
      @NonNull DefaultTimeBar exoProgress, @NonNull FrameLayout mainControlsFrame,
      @NonNull FrameLayout playPauseFrame, @NonNull ConstraintLayout playerControls,
      @NonNull FrameLayout top, @NonNull LinearLayout topLeading,
      @NonNull LinearLayout topTrailing) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.bottomLeading = bottomLeading;
    this.bottomMarginGuideline = bottomMarginGuideline;
    this.bottomTrailing = bottomTrailing;
    this.exoDismiss = exoDismiss;
    this.exoDuration = exoDuration;
    this.exoNext = exoNext;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoPrev = exoPrev;
    this.exoProgress = exoProgress;
    this.mainControlsFrame = mainControlsFrame;
    this.playPauseFrame = playPauseFrame;
    this.playerControls = playerControls;
    this.top = top;
    this.topLeading = topLeading;
    this.topTrailing = topTrailing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters while attach stays false; attachment happens only in the
    // check below.
    View root = inflater.inflate(R.layout.ediflo_player_controls, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerControlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call with id still
    // holding the id that failed, which the code after the block turns into a name.
    missingId: {
      // Lookups run in this fixed order, so if several ids are missing only the first one checked
      // is reported; with both bottom and top absent, the error names bottom.
      id = R.id.bottom;
      // findViewById's result is cast to the declared local type, so a view of the wrong class
      // under an id throws ClassCastException here instead of the missing-view error.
      FrameLayout bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.bottom_leading;
      LinearLayout bottomLeading = rootView.findViewById(id);
      if (bottomLeading == null) {
        break missingId;
      }

      id = R.id.bottomMarginGuideline;
      View bottomMarginGuideline = rootView.findViewById(id);
      if (bottomMarginGuideline == null) {
        break missingId;
      }

      id = R.id.bottom_trailing;
      LinearLayout bottomTrailing = rootView.findViewById(id);
      if (bottomTrailing == null) {
        break missingId;
      }

      id = R.id.exo_dismiss;
      EdifloPlayerButton exoDismiss = rootView.findViewById(id);
      if (exoDismiss == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = rootView.findViewById(id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_next;
      ImageButton exoNext = rootView.findViewById(id);
      if (exoNext == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageButton exoPause = rootView.findViewById(id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = rootView.findViewById(id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = rootView.findViewById(id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_prev;
      ImageButton exoPrev = rootView.findViewById(id);
      if (exoPrev == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = rootView.findViewById(id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.main_controls_frame;
      FrameLayout mainControlsFrame = rootView.findViewById(id);
      if (mainControlsFrame == null) {
        break missingId;
      }

      id = R.id.play_pause_frame;
      FrameLayout playPauseFrame = rootView.findViewById(id);
      if (playPauseFrame == null) {
        break missingId;
      }

      // The root itself is playerControls, so it is cast instead of looked up and cannot take the
      // break path; a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout playerControls = (ConstraintLayout) rootView;

      id = R.id.top;
      FrameLayout top = rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }

      id = R.id.top_leading;
      LinearLayout topLeading = rootView.findViewById(id);
      if (topLeading == null) {
        break missingId;
      }

      id = R.id.top_trailing;
      LinearLayout topTrailing = rootView.findViewById(id);
      if (topTrailing == null) {
        break missingId;
      }

      return new EdifloPlayerControlsBinding((ConstraintLayout) rootView, bottom, bottomLeading,
          bottomMarginGuideline, bottomTrailing, exoDismiss, exoDuration, exoNext, exoPause, exoPlay,
          exoPosition, exoPrev, exoProgress, mainControlsFrame, playPauseFrame, playerControls, top,
          topLeading, topTrailing);
    }
    // Reached only through a break. getResourceName gives the full package:id/name form of the
    // failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
