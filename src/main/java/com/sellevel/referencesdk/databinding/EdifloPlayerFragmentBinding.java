/*
 * Binds a FrameLayout root that holds one EdifloPlayer view and exposes both the player and the
 * root. inflate inflates the layout and passes it to bind. bind checks the single child id and
 * throws with that id's name if it is absent.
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
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayer;

public final class EdifloPlayerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EdifloPlayer edifloPlayer;

  /**
   * Same object as rootView; bind casts the root instead of looking it up, so this field can never
   * be the missing one.
   */
  @NonNull
  public final FrameLayout root;

  private EdifloPlayerFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull EdifloPlayer edifloPlayer, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.edifloPlayer = edifloPlayer;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here, because attachment is left to the check below.
    View root = inflater.inflate(R.layout.ediflo_player_fragment, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.edifloPlayer;
      EdifloPlayer edifloPlayer = rootView.findViewById(id);
      if (edifloPlayer == null) {
        break missingId;
      }

      // Fails with ClassCastException, not the missing-view error, if the layout root is not a
      // FrameLayout.
      FrameLayout root = (FrameLayout) rootView;

      return new EdifloPlayerFragmentBinding((FrameLayout) rootView, edifloPlayer, root);
    }
    // Reached only when the player lookup failed, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
