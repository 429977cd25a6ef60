/*
 * Binds the views of a vertical related-item layout. The inflate overloads build the view tree
 * from the layout resource and hand its root to bind. bind looks up each child by id and packs the
 * references into an immutable holder. It checks the children in a fixed order and stops at the
 * first absent one, throwing with that id's resource name, so a holder is returned only when every
 * listed view was found. The root must be a ConstraintLayout, because bind casts it without
 * checking.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class EdifloPlayerRelatedItemVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewThumbnail;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final ImageView imageViewThumbnail;

  @NonNull
  public final TextView onAirTag;

  /**
   * Holds the same object as rootView, taken from the cast in bind, so this field and getRoot()
   * both give the inflated layout root.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTitle;

  private EdifloPlayerRelatedItemVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewThumbnail, @NonNull TextView durationTextView,
      @NonNull ImageView imageViewThumbnail, @NonNull TextView onAirTag,
      @NonNull ConstraintLayout root, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.cardViewThumbnail = cardViewThumbnail;
    this.durationTextView = durationTextView;
    this.imageViewThumbnail = imageViewThumbnail;
    this.onAirTag = onAirTag;
    this.root = root;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerRelatedItemVerticalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params come only from its XML rather than from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerRelatedItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that fit that
    // parent, while attaching is left to the step below. Calling with attachToParent true and a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.ediflo_player_related_item_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerRelatedItemVerticalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before calling findViewById, so a break carries the id of the view that
    // was not found. findViewById also matches rootView itself, not only its descendants.
    missingId: {
      id = R.id.card_view_thumbnail;
      CardView cardViewThumbnail = rootView.findViewById(id);
      if (cardViewThumbnail == null) {
        break missingId;
      }

      id = R.id.duration_text_view;
      TextView durationTextView = rootView.findViewById(id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.image_view_thumbnail;
      ImageView imageViewThumbnail = rootView.findViewById(id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.on_air_tag;
      TextView onAirTag = rootView.findViewById(id);
      if (onAirTag == null) {
        break missingId;
      }

      // No lookup is needed here because this is the inflated root itself. A root of any other
      // class throws ClassCastException at this cast.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.text_view_subtitle;
      TextView textViewSubtitle = rootView.findViewById(id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new EdifloPlayerRelatedItemVerticalBinding((ConstraintLayout) rootView, cardViewThumbnail,
          durationTextView, imageViewThumbnail, onAirTag, root, textViewSubtitle, textViewTitle);
    }
    // Turns the numeric id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
