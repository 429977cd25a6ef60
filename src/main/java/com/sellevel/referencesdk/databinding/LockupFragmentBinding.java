/*
 * Binds the lockup_fragment layout, giving typed access to its time and title AppCompatTextViews
 * under a ConstraintLayout root. inflate builds the tree and calls bind. bind looks up both text
 * views and throws a NullPointerException naming the first ID it cannot find. The root is cast,
 * not looked up.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class LockupFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView timeTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private LockupFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView timeTextView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.timeTextView = timeTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, and attachToParent controls the single addView below.
    View root = inflater.inflate(R.layout.lockup_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockupFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Time is checked before title, so if both are missing the message names timeTextView.
    missingId: {
      id = R.id.timeTextView;
      AppCompatTextView timeTextView = rootView.findViewById(id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. A root of another type fails
      // here with a ClassCastException, after both lookups have succeeded.
      return new LockupFragmentBinding((ConstraintLayout) rootView, timeTextView, titleTextView);
    }
    // Reached only through a break, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
