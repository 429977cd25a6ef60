/*
 * Binds the more_item_chevron layout, which exposes one child, the title TextView, under a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind. bind looks up the
 * title and throws a NullPointerException naming more_item_title when it is absent.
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

public final class MoreItemChevronBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Uses the same ID as the title in more_item, but is looked up only within this binding's own
   * root.
   */
  @NonNull
  public final TextView moreItemTitle;

  private MoreItemChevronBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView moreItemTitle) {
    this.rootView = rootView;
    this.moreItemTitle = moreItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreItemChevronBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreItemChevronBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, and the root is attached once below when attachToParent is true.
    View root = inflater.inflate(R.layout.more_item_chevron, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreItemChevronBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block has a single lookup, so more_item_title is the only ID the error path can
    // report.
    missingId: {
      id = R.id.more_item_title;
      TextView moreItemTitle = rootView.findViewById(id);
      if (moreItemTitle == null) {
        break missingId;
      }

      return new MoreItemChevronBinding((ConstraintLayout) rootView, moreItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
