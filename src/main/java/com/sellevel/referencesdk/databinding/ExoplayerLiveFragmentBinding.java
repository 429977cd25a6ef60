/*
 * Binds a live player layout whose root is an ExoPlayer PlayerView and which has one required
 * child, the fullscreen button, looked up by id. inflate builds the view tree and passes its root
 * to bind. bind returns the holder, or throws naming the missing id.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class ExoplayerLiveFragmentBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  /**
   * Kept as a plain View, so a view of any class under button_fullscreen satisfies the lookup.
   */
  @NonNull
  public final View buttonFullscreen;

  private ExoplayerLiveFragmentBinding(@NonNull PlayerView rootView,
      @NonNull View buttonFullscreen) {
    this.rootView = rootView;
    this.buttonFullscreen = buttonFullscreen;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoplayerLiveFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoplayerLiveFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.exoplayer_live_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoplayerLiveFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With a single lookup, the block can only break for button_fullscreen.
    missingId: {
      id = R.id.button_fullscreen;
      View buttonFullscreen = rootView.findViewById(id);
      if (buttonFullscreen == null) {
        break missingId;
      }

      // The root must be a PlayerView; another class throws ClassCastException at this cast.
      return new ExoplayerLiveFragmentBinding((PlayerView) rootView, buttonFullscreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
