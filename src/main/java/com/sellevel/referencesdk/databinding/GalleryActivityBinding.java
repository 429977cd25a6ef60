/*
 * Holds typed references to the views of the gallery_activity layout, so callers reach them
 * without repeated lookups. The inflate overloads build the view tree and pass its root to bind.
 * bind finds each required child by ID and stops at the first one that is absent, throwing with
 * that ID's resource name. Otherwise it returns an instance whose fields do not change afterwards.
 * The root must be a ConstraintLayout, since bind casts it.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.sellevel.referencesdk.R;

public final class GalleryActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView galleryActivityArrowLeft;

  @NonNull
  public final ImageView galleryActivityArrowRight;

  @NonNull
  public final ImageView galleryActivityClose;

  @NonNull
  public final ViewPager galleryActivityPager;

  /**
   * Refers to the same ConstraintLayout object as rootView, because bind passes the root for both
   * parameters.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  private GalleryActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView galleryActivityArrowLeft, @NonNull ImageView galleryActivityArrowRight,
      @NonNull ImageView galleryActivityClose, @NonNull ViewPager galleryActivityPager,
      @NonNull ConstraintLayout linearLayout) {
    this.rootView = rootView;
    this.galleryActivityArrowLeft = galleryActivityArrowLeft;
    this.galleryActivityArrowRight = galleryActivityArrowRight;
    this.galleryActivityClose = galleryActivityClose;
    this.galleryActivityPager = galleryActivityPager;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root itself. When attachToParent is set,
    // the next lines add it, so the view is added to the parent at most once.
    View root = inflater.inflate(R.layout.gallery_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before calling findViewById, so after a break id holds the
    // ID that was not found. For example, if the pager is absent, id equals
    // R.id.gallery_activity_pager and the message names that resource.
    missingId: {
      id = R.id.gallery_activity_arrow_left;
      ImageView galleryActivityArrowLeft = rootView.findViewById(id);
      if (galleryActivityArrowLeft == null) {
        break missingId;
      }

      id = R.id.gallery_activity_arrow_right;
      ImageView galleryActivityArrowRight = rootView.findViewById(id);
      if (galleryActivityArrowRight == null) {
        break missingId;
      }

      id = R.id.gallery_activity_close;
      ImageView galleryActivityClose = rootView.findViewById(id);
      if (galleryActivityClose == null) {
        break missingId;
      }

      id = R.id.gallery_activity_pager;
      ViewPager galleryActivityPager = rootView.findViewById(id);
      if (galleryActivityPager == null) {
        break missingId;
      }

      // No lookup is needed here, because the root view itself fills this field.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      return new GalleryActivityBinding((ConstraintLayout) rootView, galleryActivityArrowLeft,
          galleryActivityArrowRight, galleryActivityClose, galleryActivityPager, linearLayout);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
