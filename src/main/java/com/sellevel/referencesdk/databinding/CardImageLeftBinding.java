/*
 * View binding for the card_image_left layout, exposing its thumbnail card and image, duration,
 * on-air tag, title and subtitle views plus its ConstraintLayout root. Both inflate overloads end
 * in bind, which resolves every child by ID in a fixed order and stops at the first lookup that
 * returns null. That ID is turned into its resource name and thrown inside a NullPointerException,
 * so the private constructor is reached only with every reference non-null.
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

public final class CardImageLeftBinding implements ViewBinding {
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
   * Same object as rootView, published as a public field alongside getRoot.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTitle;

  private CardImageLeftBinding(@NonNull ConstraintLayout rootView,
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
  public static CardImageLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardImageLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand, so the returned binding wraps the
    // inflated view rather than the parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.card_image_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardImageLeftBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order; if both the duration and title views were missing, the
    // error would name duration_text_view, the first one checked.
    missingId: {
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

      // No lookup for root: it is the inflated view itself, cast to ConstraintLayout.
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

      return new CardImageLeftBinding((ConstraintLayout) rootView, cardViewThumbnail,
          durationTextView, imageViewThumbnail, onAirTag, root, textViewSubtitle, textViewTitle);
    }
    // id still holds the ID whose lookup failed when the block was left by break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
