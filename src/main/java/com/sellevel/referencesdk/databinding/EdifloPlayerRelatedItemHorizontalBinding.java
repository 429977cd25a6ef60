/*
 * Binds one horizontal related-item row: a ConstraintLayout root holding a CardView and an
 * ImageView thumbnail, title and subtitle texts, a duration text and an on-air tag. inflate
 * inflates the row and hands it to bind. bind checks six child ids in order, reuses the root as
 * root, and throws naming the first id it cannot find. All fields are final, so one binding always
 * refers to the same row views.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class EdifloPlayerRelatedItemHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewThumbnail;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final ImageView imageViewThumbnail;

  @NonNull
  public final TextView onAirTag;

  /**
   * Same object as rootView; filled by casting the root, so it is never the missing view.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so instances only come from bind after all six lookups succeeded; the argument order
   * must match bind's call.
   */
  private EdifloPlayerRelatedItemHorizontalBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewThumbnail, @NonNull TextView durationTextView,
      @NonNull ImageView imageViewThumbnail, @NonNull TextView onAirTag,
      @NonNull ConstraintLayout root, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.cardViewThumbnail = cardViewThumbnail;
    this.durationTextView = durationTextView;
    this.imageViewThumbnail = imageViewThumbnail;
    this.onAirTag = onAirTag;
    this.root = root;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerRelatedItemHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false lets the row take layout parameters from that
   * parent while staying detached for the caller to add.
   */
  @NonNull
  public static EdifloPlayerRelatedItemHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ediflo_player_related_item_horizontal, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which needs parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerRelatedItemHorizontalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order, so with card_view_thumbnail and text_view_title both missing,
      // the error names card_view_thumbnail.
      id = R.id.card_view_thumbnail;
      CardView cardViewThumbnail = rootView.findViewById(id);
      if (cardViewThumbnail == null) {
        break missingId;
      }

      id = R.id.duration_text_view;
      TextView durationTextView = rootView.findViewById(id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.image_view_thumbnail;
      ImageView imageViewThumbnail = rootView.findViewById(id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.on_air_tag;
      TextView onAirTag = rootView.findViewById(id);
      if (onAirTag == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here instead of the
      // missing-view error.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.text_view_subtitle;
      TextView textViewSubtitle = rootView.findViewById(id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new EdifloPlayerRelatedItemHorizontalBinding((ConstraintLayout) rootView,
          cardViewThumbnail, durationTextView, imageViewThumbnail, onAirTag, root, textViewSubtitle,
          textViewTitle);
    }
    // Reached only through a break; getResourceName turns the failing id into its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
