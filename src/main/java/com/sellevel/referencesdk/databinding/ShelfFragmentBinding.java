/*
 * Binds the shelf_fragment layout: a LinearLayout root with a RecyclerView and two TextViews, all
 * of them required. inflate hands the inflated root to bind. bind looks the three children up in a
 * fixed order and either returns a binding holding all of them or throws a NullPointerException
 * naming the first missing one.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class ShelfFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private ShelfFragmentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shelf_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfFragmentBinding bind(@NonNull View rootView) {
    // A missing view leaves the block and reports its id below.
    int id;
    // Checks run in the order recyclerView, subTitle, title, and id is reassigned before each
    // lookup, so after a break it holds the first missing view. For example, if recyclerView is
    // found but subTitle is not, the message names subTitle even when title is missing too.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ShelfFragmentBinding((LinearLayout) rootView, recyclerView, subTitle, title);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows a readable
    // id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
