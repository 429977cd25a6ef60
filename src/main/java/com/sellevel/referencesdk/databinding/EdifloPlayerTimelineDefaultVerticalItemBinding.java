/*
 * Collects the views of a vertical timeline item layout, rooted in a CardView, into one object
 * with public fields. The inflate overloads build the tree from the layout resource and delegate
 * to bind. bind looks up five children by id in a fixed order and returns the holder only when all
 * are present; otherwise it throws naming the first one missing.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class EdifloPlayerTimelineDefaultVerticalItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as a plain View, so bind accepts a view of any class under the gradientView id.
   */
  @NonNull
  public final View gradientView;

  @NonNull
  public final TextView timelineDescription;

  @NonNull
  public final ImageView timelineImageView;

  @NonNull
  public final LinearLayout timelineText;

  @NonNull
  public final TextView timelineTitle;

  private EdifloPlayerTimelineDefaultVerticalItemBinding(@NonNull CardView rootView,
      @NonNull View gradientView, @NonNull TextView timelineDescription,
      @NonNull ImageView timelineImageView, @NonNull LinearLayout timelineText,
      @NonNull TextView timelineTitle) {
    this.rootView = rootView;
    this.gradientView = gradientView;
    this.timelineDescription = timelineDescription;
    this.timelineImageView = timelineImageView;
    this.timelineText = timelineText;
    this.timelineTitle = timelineTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EdifloPlayerTimelineDefaultVerticalItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerTimelineDefaultVerticalItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive matching layout params. Attaching
    // happens through addView, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ediflo_player_timeline_default_vertical_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerTimelineDefaultVerticalItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block acts as an early exit: each failed lookup breaks out with id still set to
    // that lookup, and control skips the return and reaches the exception code below it.
    missingId: {
      id = R.id.gradientView;
      View gradientView = rootView.findViewById(id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.timeline_description;
      TextView timelineDescription = rootView.findViewById(id);
      if (timelineDescription == null) {
        break missingId;
      }

      id = R.id.timeline_image_view;
      ImageView timelineImageView = rootView.findViewById(id);
      if (timelineImageView == null) {
        break missingId;
      }

      id = R.id.timeline_text;
      LinearLayout timelineText = rootView.findViewById(id);
      if (timelineText == null) {
        break missingId;
      }

      id = R.id.timeline_title;
      TextView timelineTitle = rootView.findViewById(id);
      if (timelineTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root must be a CardView or this cast
      // throws ClassCastException.
      return new EdifloPlayerTimelineDefaultVerticalItemBinding((CardView) rootView, gradientView,
          timelineDescription, timelineImageView, timelineText, timelineTitle);
    }
    // Resolves the id to its resource name for the message, so the error reads as a named view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
