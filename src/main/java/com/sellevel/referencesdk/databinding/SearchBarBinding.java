/*
 * Binds the search_bar layout into an existing parent: inflate attaches the layout to parent and
 * then binds parent itself. getRoot therefore returns the parent rather than the layout's own
 * root. All four child fields are optional, and bind never throws for a missing view.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.SearchEditText;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when no view with this ID exists under the root; the same holds for the three fields
   * below.
   */
  @Nullable
  public final ImageButton buttonDismiss;

  @Nullable
  public final ImageView lbSearchBarBadge;

  @Nullable
  public final RelativeLayout lbSearchBarItems;

  @Nullable
  public final SearchEditText lbSearchTextEditor;

  private SearchBarBinding(@NonNull View rootView, @Nullable ImageButton buttonDismiss,
      @Nullable ImageView lbSearchBarBadge, @Nullable RelativeLayout lbSearchBarItems,
      @Nullable SearchEditText lbSearchTextEditor) {
    this.rootView = rootView;
    this.buttonDismiss = buttonDismiss;
    this.lbSearchBarBadge = lbSearchBarBadge;
    this.lbSearchBarItems = lbSearchBarItems;
    this.lbSearchTextEditor = lbSearchTextEditor;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the inflated views to parent directly. There is no
    // attachToParent choice and no separate addView.
    inflater.inflate(R.layout.search_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // Lookups search the whole parent, so a view with a matching ID anywhere under parent can be
    // found, not only inside the search_bar views.
    ImageButton buttonDismiss = rootView.findViewById(R.id.button_dismiss);

    ImageView lbSearchBarBadge = rootView.findViewById(R.id.lb_search_bar_badge);

    RelativeLayout lbSearchBarItems = rootView.findViewById(R.id.lb_search_bar_items);

    SearchEditText lbSearchTextEditor = rootView.findViewById(R.id.lb_search_text_editor);

    return new SearchBarBinding(rootView, buttonDismiss, lbSearchBarBadge, lbSearchBarItems,
        lbSearchTextEditor);
  }
}
