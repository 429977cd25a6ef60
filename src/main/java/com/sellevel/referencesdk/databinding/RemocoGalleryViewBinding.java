/*
 * Binds the remoco_gallery_view layout, whose root is itself a RecyclerView. That root is exposed
 * both from getRoot and as remocoGalleryViewRecyclerView. There are no children to find, so bind
 * only checks the root and casts it.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class RemocoGalleryViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView remocoGalleryViewRecyclerView;

  private RemocoGalleryViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView remocoGalleryViewRecyclerView) {
    this.rootView = rootView;
    this.remocoGalleryViewRecyclerView = remocoGalleryViewRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RemocoGalleryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemocoGalleryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.remoco_gallery_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemocoGalleryViewBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the cast and be stored, so it is rejected here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById is done; the field is the root cast again. A root of any other type throws
    // ClassCastException.
    RecyclerView remocoGalleryViewRecyclerView = (RecyclerView) rootView;

    return new RemocoGalleryViewBinding((RecyclerView) rootView, remocoGalleryViewRecyclerView);
  }
}
