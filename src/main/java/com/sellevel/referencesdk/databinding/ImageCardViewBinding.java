/*
 * Binds the image_card_view layout, which is inflated into a parent the caller supplies. inflate
 * adds the layout to that parent and binds from the parent, so getRoot returns the caller's
 * ViewGroup. bind reads eight views by ID and stores whatever findViewById returns.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

import java.util.Objects;

public final class ImageCardViewBinding implements ViewBinding {
  /**
   * Plain View because it is whatever the caller passed to bind. When created through inflate, it
   * is the parent ViewGroup.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final ImageView extraBadge;

  @NonNull
  public final ImageView fadeMask;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final RelativeLayout infoField;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final TextView titleText;

  private ImageCardViewBinding(@NonNull View rootView, @NonNull TextView contentText,
      @NonNull TextView durationTextView, @NonNull ImageView extraBadge,
      @NonNull ImageView fadeMask, @NonNull FrameLayout imageFrame,
      @NonNull RelativeLayout infoField, @NonNull ImageView mainImage,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.durationTextView = durationTextView;
    this.extraBadge = extraBadge;
    this.fadeMask = fadeMask;
    this.imageFrame = imageFrame;
    this.infoField = infoField;
    this.mainImage = mainImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required, because the layout is inflated into it and it becomes the root for
    // every lookup.
    Objects.requireNonNull(parent, "parent");
    // This two-argument form attaches the inflated views to parent. That is why there is no
    // attachToParent flag and the result of inflate is not kept.
    inflater.inflate(R.layout.image_card_view, parent);
    // Binds from parent, not from the inflated view, so views are found anywhere below the parent,
    // including views it held before.
    return bind(parent);
  }

  @NonNull
  public static ImageCardViewBinding bind(@NonNull View rootView) {
    // The views are looked up without checking whether they are present.
    TextView contentText = rootView.findViewById(R.id.content_text);
    TextView durationTextView = rootView.findViewById(R.id.duration_text_view);
    ImageView extraBadge = rootView.findViewById(R.id.extra_badge);
    ImageView fadeMask = rootView.findViewById(R.id.fade_mask);
    FrameLayout imageFrame = rootView.findViewById(R.id.image_frame);
    RelativeLayout infoField = rootView.findViewById(R.id.info_field);
    ImageView mainImage = rootView.findViewById(R.id.main_image);
    TextView titleText = rootView.findViewById(R.id.title_text);

    // Any field whose view was not found holds null here.
    return new ImageCardViewBinding(rootView, contentText, durationTextView, extraBadge, fadeMask,
        imageFrame, infoField, mainImage, titleText);
  }
}
