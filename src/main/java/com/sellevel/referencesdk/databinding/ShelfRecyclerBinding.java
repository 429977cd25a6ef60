/*
 * Binds the shelf_recycler layout, whose root is itself the RecyclerView, so no child lookup is
 * needed. bind rejects a null root, casts it, and stores that one object as both the root and
 * recyclerView.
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

import java.util.Objects;

public final class ShelfRecyclerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Points to the same RecyclerView instance that getRoot returns.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ShelfRecyclerBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shelf_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfRecyclerBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException carrying the message rootView, before the
    // cast. A non-null root of another type fails at the cast with ClassCastException instead.
    Objects.requireNonNull(rootView, "rootView");
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new ShelfRecyclerBinding((RecyclerView) rootView, recyclerView);
  }
}
