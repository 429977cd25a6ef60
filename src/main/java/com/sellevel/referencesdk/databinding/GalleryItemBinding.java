/*
 * Binds the gallery_item layout. inflate builds the tree, and bind checks that the album image,
 * main image and label exist under the root, then gathers them with the root into a holder whose
 * fields are final. A failed lookup ends the labeled block early, and the method throws a
 * NullPointerException naming the resource that was absent. The root itself is cast to
 * ConstraintLayout rather than looked up.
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

public final class GalleryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView albumGalleryItem;

  @NonNull
  public final ImageView imageGalleryItem;

  @NonNull
  public final TextView labelGalleryItem;

  /**
   * Same object as rootView, because bind passes the root view for both parameters.
   */
  @NonNull
  public final ConstraintLayout rootGalleryItem;

  private GalleryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView albumGalleryItem, @NonNull ImageView imageGalleryItem,
      @NonNull TextView labelGalleryItem, @NonNull ConstraintLayout rootGalleryItem) {
    this.rootView = rootView;
    this.albumGalleryItem = albumGalleryItem;
    this.imageGalleryItem = imageGalleryItem;
    this.labelGalleryItem = labelGalleryItem;
    this.rootGalleryItem = rootGalleryItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here, so the view is the inflated layout root even when a
    // parent is given. The parent then only supplies layout params.
    View root = inflater.inflate(R.layout.gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order and the first missing view decides the message. For example, if
    // both image views are absent, id still holds R.id.album_gallery_item when the block is left.
    missingId: {
      id = R.id.album_gallery_item;
      ImageView albumGalleryItem = rootView.findViewById(id);
      if (albumGalleryItem == null) {
        break missingId;
      }

      id = R.id.image_gallery_item;
      ImageView imageGalleryItem = rootView.findViewById(id);
      if (imageGalleryItem == null) {
        break missingId;
      }

      id = R.id.label_gallery_item;
      TextView labelGalleryItem = rootView.findViewById(id);
      if (labelGalleryItem == null) {
        break missingId;
      }

      ConstraintLayout rootGalleryItem = (ConstraintLayout) rootView;

      return new GalleryItemBinding((ConstraintLayout) rootView, albumGalleryItem,
          imageGalleryItem, labelGalleryItem, rootGalleryItem);
    }
    // Only reached through a break, with id set to the absent view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
