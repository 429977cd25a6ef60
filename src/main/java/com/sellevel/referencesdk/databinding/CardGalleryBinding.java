/*
 * View binding for the card_gallery layout, holding typed references to its image and title views
 * and its ConstraintLayout root. Both inflate overloads end in bind, which looks up each required
 * child by ID and throws NullPointerException naming the first one missing.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class CardGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageCardGallery;

  @NonNull
  public final ConstraintLayout rootCardGallery;

  @NonNull
  public final TextView titleCardGallery;

  private CardGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageCardGallery, @NonNull ConstraintLayout rootCardGallery,
      @NonNull TextView titleCardGallery) {
    this.rootView = rootView;
    this.imageCardGallery = imageCardGallery;
    this.rootCardGallery = rootCardGallery;
    this.titleCardGallery = titleCardGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView returns the layout root rather than the
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.card_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardGalleryBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the missing ID, which
    // the lines after it turn into the error.
    missingId: {
      id = R.id.image_card_gallery;
      ImageView imageCardGallery = rootView.findViewById(id);
      if (imageCardGallery == null) {
        break missingId;
      }

      // The layout root itself serves as rootCardGallery, so no lookup is needed for it.
      ConstraintLayout rootCardGallery = (ConstraintLayout) rootView;

      id = R.id.title_card_gallery;
      TextView titleCardGallery = rootView.findViewById(id);
      if (titleCardGallery == null) {
        break missingId;
      }

      return new CardGalleryBinding((ConstraintLayout) rootView, imageCardGallery,
          rootCardGallery, titleCardGallery);
    }
    // The full resource name, such as com.sellevel.referencesdk:id/title_card_gallery, identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
