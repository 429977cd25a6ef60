/*
 * Binds the timeline_item layout: a ConstraintLayout root with five required children, namely a
 * plain View, two TextViews, an ImageView and a LinearLayout. bind looks each child up by id in
 * turn and keeps the root itself as the root field. It builds the binding only when all five
 * lookups succeed. If any child is absent, bind stops at the first one and throws a
 * NullPointerException naming that id, so it never returns a partial binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class TimelineItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View gradientView;

  /**
   * An alias of rootView, kept as a separate public field. It is the same instance that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView timelineDescription;

  @NonNull
  public final ImageView timelineImageView;

  @NonNull
  public final LinearLayout timelineText;

  @NonNull
  public final TextView timelineTitle;

  private TimelineItemBinding(@NonNull ConstraintLayout rootView, @NonNull View gradientView,
      @NonNull ConstraintLayout root, @NonNull TextView timelineDescription,
      @NonNull ImageView timelineImageView, @NonNull LinearLayout timelineText,
      @NonNull TextView timelineTitle) {
    this.rootView = rootView;
    this.gradientView = gradientView;
    this.root = root;
    this.timelineDescription = timelineDescription;
    this.timelineImageView = timelineImageView;
    this.timelineText = timelineText;
    this.timelineTitle = timelineTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timeline_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block and reports its id below.
    int id;
    // Order matters for the error message: gradientView, timeline_description,
    // timeline_image_view, timeline_text, timeline_title. If both the description and the title
    // are absent, id stops at timeline_description and only that view is reported.
    missingId: {
      id = R.id.gradientView;
      View gradientView = rootView.findViewById(id);
      if (gradientView == null) {
        break missingId;
      }

      // The root cast happens after gradientView is found, so a missing gradientView is reported
      // before a wrong root type could fail with ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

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

      // Reached only when all five lookups returned views.
      return new TimelineItemBinding((ConstraintLayout) rootView, gradientView, root,
          timelineDescription, timelineImageView, timelineText, timelineTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
