/*
 * View binding for the component_fragment layout, whose RelativeLayout root holds a progressBar
 * child that is itself a RelativeLayout. bind looks that child up by ID and throws a
 * NullPointerException naming it if it is absent; the root needs no lookup.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class ComponentFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final RelativeLayout root;

  private ComponentFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressBar, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added manually, so bind always receives the inflated root;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.component_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      RelativeLayout progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Casting the inflated view fails with ClassCastException if the layout root is not a
      // RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ComponentFragmentBinding((RelativeLayout) rootView, progressBar, root);
    }
    // Reached only when the progressBar lookup returned null, so id is R.id.progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
