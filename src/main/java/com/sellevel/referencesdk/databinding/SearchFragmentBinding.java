/*
 * Holds direct references to the views of the inflated search_fragment layout, so callers need not
 * look them up again. Either inflate overload inflates the layout and hands the root to bind. bind
 * looks up each child by id and passes the results to the private constructor. Every child field
 * is nullable, and nothing is thrown when a view is absent, so callers must null-check a field
 * before using it. Besides the root, the only field that cannot be null is lbSearchFrame, because
 * it is the root itself. All fields are final, so a binding reflects the views that were present
 * when bind ran.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;
import com.sellevel.referencesdk.tv.ui.customui.SearchBar;

/**
 * Unlike the bindings that require their views, this one accepts a layout in which any child is
 * missing, so the same class works for variants of the layout that lack some views.
 */
public final class SearchFragmentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final FrameLayout lbResultsFrame;

  @Nullable
  public final SearchBar lbSearchBar;

  /**
   * Refers to the same object as rootView rather than to a separate child, which is why it alone
   * among the public fields is non-null.
   */
  @NonNull
  public final View lbSearchFrame;

  @Nullable
  public final ConstraintLayout linearLayout2;

  @Nullable
  public final LinearLayout noResultsConnectionProblem;

  @Nullable
  public final Button noResultsFoundRetry;

  @Nullable
  public final RecyclerView recyclerView;

  @Nullable
  public final TextView searchNoResultsMessage;

  @Nullable
  public final SearchView searchView;

  @Nullable
  public final TextView title;

  private SearchFragmentBinding(@NonNull View rootView, @Nullable FrameLayout lbResultsFrame,
      @Nullable SearchBar lbSearchBar, @NonNull View lbSearchFrame,
      @Nullable ConstraintLayout linearLayout2, @Nullable LinearLayout noResultsConnectionProblem,
      @Nullable Button noResultsFoundRetry, @Nullable RecyclerView recyclerView,
      @Nullable TextView searchNoResultsMessage, @Nullable SearchView searchView,
      @Nullable TextView title) {
    this.rootView = rootView;
    this.lbResultsFrame = lbResultsFrame;
    this.lbSearchBar = lbSearchBar;
    this.lbSearchFrame = lbSearchFrame;
    this.linearLayout2 = linearLayout2;
    this.noResultsConnectionProblem = noResultsConnectionProblem;
    this.noResultsFoundRetry = noResultsFoundRetry;
    this.recyclerView = recyclerView;
    this.searchNoResultsMessage = searchNoResultsMessage;
    this.searchView = searchView;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams from, so layout
    // attributes on the XML root are not applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams for the root.
    // Attachment is left to addView below, so the root is added at most once. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // No child view is required here, so each lookup may yield null.
    FrameLayout lbResultsFrame = rootView.findViewById(R.id.lb_results_frame);

    SearchBar lbSearchBar = rootView.findViewById(R.id.lb_search_bar);

    // Reuses the root instead of calling findViewById, so this value cannot be null even when the
    // other lookups return nothing.
    View lbSearchFrame = rootView;

    ConstraintLayout linearLayout2 = rootView.findViewById(R.id.linearLayout2);

    LinearLayout noResultsConnectionProblem = rootView.findViewById(R.id.noResultsConnectionProblem);

    Button noResultsFoundRetry = rootView.findViewById(R.id.noResultsFoundRetry);

    RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

    TextView searchNoResultsMessage = rootView.findViewById(R.id.searchNoResultsMessage);

    SearchView searchView = rootView.findViewById(R.id.searchView);

    TextView title = rootView.findViewById(R.id.title);

    return new SearchFragmentBinding(rootView, lbResultsFrame, lbSearchBar, lbSearchFrame,
        linearLayout2, noResultsConnectionProblem, noResultsFoundRetry, recyclerView,
        searchNoResultsMessage, searchView, title);
  }
}
