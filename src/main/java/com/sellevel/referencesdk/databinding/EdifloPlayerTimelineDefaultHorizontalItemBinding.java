/*
 * Holds direct references to the views of a horizontal timeline item layout whose root is a
 * CardView. inflate creates the view tree from the layout resource and passes its root to bind.
 * bind finds the gradient view, image, text container, title and description by id in that order
 * and fails on the first absent one. The resulting object keeps those views for the caller and
 * returns the card through getRoot.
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

public final class EdifloPlayerTimelineDefaultHorizontalItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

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

  private EdifloPlayerTimelineDefaultHorizontalItemBinding(@NonNull CardView rootView,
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
  public static EdifloPlayerTimelineDefaultHorizontalItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdifloPlayerTimelineDefaultHorizontalItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params fitted to that
    // parent. addView below attaches it only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.ediflo_player_timeline_default_horizontal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdifloPlayerTimelineDefaultHorizontalItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id always holds the id last looked up, so leaving the block early reports the first missing
    // view. For example, if timeline_image_view is absent, gradientView and timeline_description
    // have already been found, and the message names timeline_image_view.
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

      // The cast requires the layout root to be a CardView; any other root class throws
      // ClassCastException here.
      return new EdifloPlayerTimelineDefaultHorizontalItemBinding((CardView) rootView, gradientView,
          timelineDescription, timelineImageView, timelineText, timelineTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
