/*
 * Binds the player_activity layout, a ConstraintLayout root holding a required FrameLayout with ID
 * playerFrame. inflate builds the view tree and passes it to bind. bind finds playerFrame and
 * returns an object exposing it together with the root. The root is available both as the root
 * field and from getRoot.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class PlayerActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout playerFrame;

  @NonNull
  public final ConstraintLayout root;

  private PlayerActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout playerFrame, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.playerFrame = playerFrame;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.player_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.playerFrame;
      FrameLayout playerFrame = rootView.findViewById(id);
      if (playerFrame == null) {
        break missingId;
      }

      // Same object as rootView, cast again. Both casts throw ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new PlayerActivityBinding((ConstraintLayout) rootView, playerFrame, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
