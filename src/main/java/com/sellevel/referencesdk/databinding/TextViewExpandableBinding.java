/*
 * Binds the text_view_expandable layout: a RelativeLayout root holding a LinearLayout named button
 * and two TextViews. bind looks up the three children and requires each of them. It also exposes
 * the root under the public field root, so callers can reach it either through that field or
 * through getRoot. The first missing child stops binding with a NullPointerException naming its
 * id.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class TextViewExpandableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout button;

  /**
   * Same object as the private rootView, and the same value that getRoot returns.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView textViewButton;

  @NonNull
  public final TextView textViewMain;

  private TextViewExpandableBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout button, @NonNull RelativeLayout root, @NonNull TextView textViewButton,
      @NonNull TextView textViewMain) {
    this.rootView = rootView;
    this.button = button;
    this.root = root;
    this.textViewButton = textViewButton;
    this.textViewMain = textViewMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewExpandableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_view_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewExpandableBinding bind(@NonNull View rootView) {
    // A missing view leaves the block and reports its id below.
    int id;
    // Lookups run button, text_view_button, text_view_main, and the root cast sits between the
    // first two. So a root of the wrong type is reported only when button was found; otherwise the
    // missing button is reported first.
    missingId: {
      id = R.id.button;
      LinearLayout button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // Not looked up: the root itself fills this field, so it needs no null check.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.text_view_button;
      TextView textViewButton = rootView.findViewById(id);
      if (textViewButton == null) {
        break missingId;
      }

      id = R.id.text_view_main;
      TextView textViewMain = rootView.findViewById(id);
      if (textViewMain == null) {
        break missingId;
      }

      return new TextViewExpandableBinding((RelativeLayout) rootView, button, root, textViewButton,
          textViewMain);
    }
    // For example, when only text_view_main is absent, id still holds R.id.text_view_main at this
    // point, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
