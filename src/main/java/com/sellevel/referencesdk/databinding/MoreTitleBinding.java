/*
 * Wraps the more_title layout, a ConstraintLayout root with one required TextView, and exposes
 * that TextView as a field. Both inflate overloads end in bind, and bind also accepts a view that
 * was inflated elsewhere.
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

public final class MoreTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView moreTitle;

  private MoreTitleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView moreTitle) {
    this.rootView = rootView;
    this.moreTitle = moreTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToRoot false, so parent only supplies layout parameters.
    // Adding the root to parent happens separately below, and that step needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.more_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreTitleBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being checked so that the code after this block can name the missing view in
    // its exception.
    missingId: {
      id = R.id.more_title;
      TextView moreTitle = rootView.findViewById(id);
      if (moreTitle == null) {
        break missingId;
      }

      return new MoreTitleBinding((ConstraintLayout) rootView, moreTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
