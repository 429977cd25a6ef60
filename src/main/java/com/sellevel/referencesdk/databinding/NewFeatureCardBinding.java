/*
 * Binds the new_feature_card layout: a ConstraintLayout root with a title TextView, a description
 * TextView, an ImageView and a LinearLayout named textLayout. Each inflate overload inflates the
 * layout and passes it to bind, and bind can also be used directly on a view inflated elsewhere.
 * bind requires all four children. It returns an object holding them, or throws a
 * NullPointerException that names the first one missing.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class NewFeatureCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final TextView titleTextView;

  private NewFeatureCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionTextView, @NonNull ImageView imageView,
      @NonNull LinearLayout textLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.imageView = imageView;
    this.textLayout = textLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewFeatureCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewFeatureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the root take layout parameters suited
    // to parent's type without yet being added to it. attachToParent then decides whether addView
    // is called.
    View root = inflater.inflate(R.layout.new_feature_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewFeatureCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById searches rootView and all its descendants, so a child nested at any depth,
      // for example inside textLayout, is still found.
      id = R.id.descriptionTextView;
      TextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textLayout;
      LinearLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new NewFeatureCardBinding((ConstraintLayout) rootView, descriptionTextView, imageView,
          textLayout, titleTextView);
    }
    // getResourceName turns the stored int ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
