/*
 * Binds the tv_settings_fragment layout: a ConstraintLayout root with four required children,
 * namely two TextViews, a LinearLayout and a ScrollView. inflate inflates the layout and passes
 * the root to bind. bind looks the children up one by one and returns the binding only when all
 * four exist. Otherwise it throws a NullPointerException that names the first missing id.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class TvSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleTextView;

  private TvSettingsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView infoTextView, @NonNull LinearLayout linearLayout,
      @NonNull ScrollView scrollView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.infoTextView = infoTextView;
    this.linearLayout = linearLayout;
    this.scrollView = scrollView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below, not by the inflater, so it happens exactly once. A true
    // flag requires a non-null parent.
    View root = inflater.inflate(R.layout.tv_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvSettingsFragmentBinding bind(@NonNull View rootView) {
    // A missing view leaves the block and reports its id below.
    int id;
    // Lookup order is info_text_view, linear_layout, scrollView, title_text_view, and id is
    // updated before each lookup. So if linear_layout and title_text_view are both absent, the
    // message reports linear_layout.
    missingId: {
      id = R.id.info_text_view;
      TextView infoTextView = rootView.findViewById(id);
      if (infoTextView == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast then requires the root to be a
      // ConstraintLayout.
      return new TvSettingsFragmentBinding((ConstraintLayout) rootView, infoTextView, linearLayout,
          scrollView, titleTextView);
    }
    // getResourceName converts the failed lookup's numeric id into its resource name, which is
    // appended to the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
