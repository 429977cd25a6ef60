/*
 * View binding for the card_image_top layout, holding the same views as CardImageLeftBinding plus
 * a badge text view. bind checks the badge first, then the thumbnail card, duration, image, on-air
 * tag, subtitle and title, and throws a NullPointerException carrying the resource name of the
 * first ID it cannot find. Both inflate overloads inflate the layout and hand the result to bind,
 * so every binding built has all its view references set.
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

public final class CardImageTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final CardView cardViewThumbnail;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final ImageView imageViewThumbnail;

  @NonNull
  public final TextView onAirTag;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTitle;

  private CardImageTopBinding(@NonNull ConstraintLayout rootView, @NonNull TextView badge,
      @NonNull CardView cardViewThumbnail, @NonNull TextView durationTextView,
      @NonNull ImageView imageViewThumbnail, @NonNull TextView onAirTag,
      @NonNull ConstraintLayout root, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.badge = badge;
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
  public static CardImageTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardImageTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards makes the inflated view, not the parent, the object
    // bind receives; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.card_image_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardImageTopBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the failed lookup, e.g. a layout without a badge exits here before
    // any other lookup, with id equal to R.id.badge.
    missingId: {
      id = R.id.badge;
      TextView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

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

      // The root is the inflated view cast to ConstraintLayout, so no findViewById call is spent
      // on it.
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

      // rootView and root receive the same object.
      return new CardImageTopBinding((ConstraintLayout) rootView, badge, cardViewThumbnail,
          durationTextView, imageViewThumbnail, onAirTag, root, textViewSubtitle, textViewTitle);
    }
    // Converts the numeric ID into a readable name such as com.sellevel.referencesdk:id/badge for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
