/*
 * View binding for the details_fragment layout, whose root is typed only as View. bind collects
 * the optional buttons, image, overlay, guideline and containers first, each left null if absent,
 * then requires the synopsis and title text views and throws a NullPointerException naming the
 * first of those two that is missing. Both inflate overloads funnel into bind, so the text views
 * are always non-null in a built binding.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class DetailsFragmentBinding implements ViewBinding {
  /**
   * Declared as plain View, so getRoot returns a View and no cast is applied in bind.
   */
  @NonNull
  private final View rootView;

  @Nullable
  public final Button availableLiveButton;

  @Nullable
  public final FrameLayout fragmentContainer;

  @Nullable
  public final View guideline;

  @Nullable
  public final ImageView imageView;

  @Nullable
  public final View overlay;

  @Nullable
  public final Button playButton;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final View root;

  @Nullable
  public final FrameLayout rowContainer;

  @NonNull
  public final TextView synopsisTextView;

  @NonNull
  public final TextView titleTextView;

  private DetailsFragmentBinding(@NonNull View rootView, @Nullable Button availableLiveButton,
      @Nullable FrameLayout fragmentContainer, @Nullable View guideline,
      @Nullable ImageView imageView, @Nullable View overlay, @Nullable Button playButton,
      @NonNull View root, @Nullable FrameLayout rowContainer, @NonNull TextView synopsisTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.availableLiveButton = availableLiveButton;
    this.fragmentContainer = fragmentContainer;
    this.guideline = guideline;
    this.imageView = imageView;
    this.overlay = overlay;
    this.playButton = playButton;
    this.root = root;
    this.rowContainer = rowContainer;
    this.synopsisTextView = synopsisTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout root, not parent, is what bind wraps;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsFragmentBinding bind(@NonNull View rootView) {
    // Only the two text views are required; the other views may be absent.
    Button availableLiveButton = rootView.findViewById(R.id.availableLiveButton);
    FrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);
    // The guideline is kept as a plain View, with no narrower type.
    View guideline = rootView.findViewById(R.id.guideline);
    ImageView imageView = rootView.findViewById(R.id.imageView);
    View overlay = rootView.findViewById(R.id.overlay);
    Button playButton = rootView.findViewById(R.id.playButton);
    FrameLayout rowContainer = rootView.findViewById(R.id.row_container);

    // Declared before the block so it stays in scope for the error message after it.
    int id;
    missingId: {
      id = R.id.synopsisTextView;
      TextView synopsisTextView = rootView.findViewById(id);
      if (synopsisTextView == null) {
        break missingId;
      }

      // Checked after the synopsis view, so a layout missing both reports synopsisTextView.
      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      View root = rootView;

      return new DetailsFragmentBinding(rootView, availableLiveButton, fragmentContainer, guideline,
          imageView, overlay, playButton, root, rowContainer, synopsisTextView, titleTextView);
    }
    // id names whichever required lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
