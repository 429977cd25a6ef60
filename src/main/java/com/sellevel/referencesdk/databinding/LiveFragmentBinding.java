/*
 * Binds the live_fragment layout. inflate produces the tree, and bind checks four children under a
 * ConstraintLayout root: the watch-live button, the player container frame, the lockup frame and
 * the overlay. If any is absent, the labeled block exits and a NullPointerException names the
 * first missing resource. Otherwise the holder keeps all the views, with the root exposed through
 * both getRoot and root.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class LiveFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonWatchLive;

  @NonNull
  public final FrameLayout framePlayerContainer;

  @NonNull
  public final FrameLayout lockupFrame;

  /**
   * Typed as plain View, so any view class carrying this ID passes the lookup.
   */
  @NonNull
  public final View overlay;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final ConstraintLayout root;

  private LiveFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonWatchLive, @NonNull FrameLayout framePlayerContainer,
      @NonNull FrameLayout lockupFrame, @NonNull View overlay, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.buttonWatchLive = buttonWatchLive;
    this.framePlayerContainer = framePlayerContainer;
    this.lockupFrame = lockupFrame;
    this.overlay = overlay;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with attachment decided afterwards by attachToParent, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.live_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so the error path knows which one failed. For example,
    // with the button and player frame present but lockup_frame missing, the message names
    // lockup_frame.
    missingId: {
      id = R.id.button_watch_live;
      AppCompatButton buttonWatchLive = rootView.findViewById(id);
      if (buttonWatchLive == null) {
        break missingId;
      }

      id = R.id.frame_player_container;
      FrameLayout framePlayerContainer = rootView.findViewById(id);
      if (framePlayerContainer == null) {
        break missingId;
      }

      id = R.id.lockup_frame;
      FrameLayout lockupFrame = rootView.findViewById(id);
      if (lockupFrame == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      // The root itself fills this field without a lookup.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new LiveFragmentBinding((ConstraintLayout) rootView, buttonWatchLive,
          framePlayerContainer, lockupFrame, overlay, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
