/*
 * Binds the more_item layout: a ConstraintLayout root with a label TextView and a title TextView.
 * inflate builds the tree, and bind finds both by ID in order. It throws a NullPointerException
 * naming the first absent one, or returns a holder whose view fields are final.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class MoreItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView moreItemLabel;

  @NonNull
  public final TextView moreItemTitle;

  private MoreItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView moreItemLabel,
      @NonNull TextView moreItemTitle) {
    this.rootView = rootView;
    this.moreItemLabel = moreItemLabel;
    this.moreItemTitle = moreItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, and the flag below adds the root to the parent at most once.
    View root = inflater.inflate(R.layout.more_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreItemBinding bind(@NonNull View rootView) {
    int id;
    // If both label and title are absent, id holds more_item_label when the block is left, so the
    // message names it.
    missingId: {
      id = R.id.more_item_label;
      TextView moreItemLabel = rootView.findViewById(id);
      if (moreItemLabel == null) {
        break missingId;
      }

      id = R.id.more_item_title;
      TextView moreItemTitle = rootView.findViewById(id);
      if (moreItemTitle == null) {
        break missingId;
      }

      return new MoreItemBinding((ConstraintLayout) rootView, moreItemLabel, moreItemTitle);
    }
    // Reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
