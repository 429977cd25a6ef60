/*
 * Binds the no_internet_view layout, whose RelativeLayout root doubles as the noInternetView field
 * and must contain a retry button. inflate builds the tree and bind fills the fields. If
 * retry_button is missing, bind throws a NullPointerException that names it.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class NoInternetViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind assigns both from the one root cast.
   */
  @NonNull
  public final RelativeLayout noInternetView;

  @NonNull
  public final Button retryButton;

  private NoInternetViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout noInternetView, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.noInternetView = noInternetView;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoInternetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_internet_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoInternetViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root needs no lookup, so id is not set here. Only the retry_button check can reach the
      // error path, and id is set before it breaks. A root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout noInternetView = (RelativeLayout) rootView;

      id = R.id.retry_button;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      return new NoInternetViewBinding((RelativeLayout) rootView, noInternetView, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
