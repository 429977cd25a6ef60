/*
 * Binds the remoco_header layout: a ConstraintLayout root with backdrop and logo images, title,
 * inner title and subtitle texts, a button bar, a horizontal scroll view, three guideline views
 * and an optional headerSubTitlesView. inflate builds the tree and hands it to bind. bind looks up
 * each child in a fixed order and throws a NullPointerException naming the first required one that
 * is missing. headerSubTitlesView is the only lookup allowed to fail, so callers must null-check
 * it. The root is exposed both from getRoot and as the root field.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class RemocoHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backdropImageView;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final HorizontalScrollView buttonsScrollView;

  /**
   * Null when the inflated layout has no view with this ID. Every other child field is non-null
   * once bind returns, because bind throws instead of constructing the object when a required view
   * is missing.
   */
  @Nullable
  public final LinearLayout headerSubTitlesView;

  /**
   * Typed as plain View, so the lookup accepts whatever view class the layout uses for this ID;
   * the same holds for both margin guidelines.
   */
  @NonNull
  public final View imageGuideline;

  @NonNull
  public final TextView innerTitleTextView;

  @NonNull
  public final View leftMarginGuideline;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final View rightMarginGuideline;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private RemocoHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backdropImageView, @NonNull LinearLayout buttonBar,
      @NonNull HorizontalScrollView buttonsScrollView, @Nullable LinearLayout headerSubTitlesView,
      @NonNull View imageGuideline, @NonNull TextView innerTitleTextView,
      @NonNull View leftMarginGuideline, @NonNull ImageView logoImageView,
      @NonNull View rightMarginGuideline, @NonNull ConstraintLayout root,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backdropImageView = backdropImageView;
    this.buttonBar = buttonBar;
    this.buttonsScrollView = buttonsScrollView;
    this.headerSubTitlesView = headerSubTitlesView;
    this.imageGuideline = imageGuideline;
    this.innerTitleTextView = innerTitleTextView;
    this.leftMarginGuideline = leftMarginGuideline;
    this.logoImageView = logoImageView;
    this.rightMarginGuideline = rightMarginGuideline;
    this.root = root;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemocoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemocoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and is added with addView only when attachToParent is true, in
    // which case parent must be non-null.
    View root = inflater.inflate(R.layout.remoco_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemocoHeaderBinding bind(@NonNull View rootView) {
    // id is assigned only inside each failure branch, just before break. It is therefore set
    // whenever the error path runs and is left unassigned on success.
    int id;
    missingId: {
      ImageView backdropImageView = rootView.findViewById(R.id.backdropImageView);
      if (backdropImageView == null) {
        id = R.id.backdropImageView;
        break missingId;
      }

      LinearLayout buttonBar = rootView.findViewById(R.id.buttonBar);
      if (buttonBar == null) {
        id = R.id.buttonBar;
        break missingId;
      }

      HorizontalScrollView buttonsScrollView = rootView.findViewById(R.id.buttonsScrollView);
      if (buttonsScrollView == null) {
        id = R.id.buttonsScrollView;
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      LinearLayout headerSubTitlesView = rootView.findViewById(R.id.headerSubTitlesView);

      View imageGuideline = rootView.findViewById(R.id.imageGuideline);
      if (imageGuideline == null) {
        id = R.id.imageGuideline;
        break missingId;
      }

      TextView innerTitleTextView = rootView.findViewById(R.id.innerTitleTextView);
      if (innerTitleTextView == null) {
        id = R.id.innerTitleTextView;
        break missingId;
      }

      View leftMarginGuideline = rootView.findViewById(R.id.leftMarginGuideline);
      if (leftMarginGuideline == null) {
        id = R.id.leftMarginGuideline;
        break missingId;
      }

      ImageView logoImageView = rootView.findViewById(R.id.logoImageView);
      if (logoImageView == null) {
        id = R.id.logoImageView;
        break missingId;
      }

      View rightMarginGuideline = rootView.findViewById(R.id.rightMarginGuideline);
      if (rightMarginGuideline == null) {
        id = R.id.rightMarginGuideline;
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after the earlier required views were found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      TextView subtitleTextView = rootView.findViewById(R.id.subtitleTextView);
      if (subtitleTextView == null) {
        id = R.id.subtitleTextView;
        break missingId;
      }

      TextView titleTextView = rootView.findViewById(R.id.titleTextView);
      if (titleTextView == null) {
        id = R.id.titleTextView;
        break missingId;
      }

      // headerSubTitlesView may be null here; all other arguments passed the checks above.
      return new RemocoHeaderBinding((ConstraintLayout) rootView, backdropImageView, buttonBar,
          buttonsScrollView, headerSubTitlesView, imageGuideline, innerTitleTextView,
          leftMarginGuideline, logoImageView, rightMarginGuideline, root, subtitleTextView,
          titleTextView);
    }
    // Example: if both buttonBar and logoImageView are absent, the buttonBar check breaks first,
    // so the message names only buttonBar's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
