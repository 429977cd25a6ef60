/*
 * Binds the network_state_item layout: a LinearLayout root with an error TextView, a ProgressBar
 * and a retry Button, all required. inflate creates the view tree and hands it to bind. bind looks
 * up each child by ID and throws as soon as one is missing. The resulting object only holds the
 * four view references.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class NetworkStateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  private NetworkStateItemBinding(@NonNull LinearLayout rootView, @NonNull TextView errorMsg,
      @NonNull ProgressBar progressBar, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkStateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the layout parameters declared on the layout's
    // root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkStateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.network_state_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkStateItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order error_msg, progress_bar, retryButton, and id is updated before each
    // one. If several views are missing, the exception therefore names the first of them in that
    // order.
    missingId: {
      id = R.id.error_msg;
      TextView errorMsg = rootView.findViewById(id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new NetworkStateItemBinding((LinearLayout) rootView, errorMsg, progressBar,
          retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
