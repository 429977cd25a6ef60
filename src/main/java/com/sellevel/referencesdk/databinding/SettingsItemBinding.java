/*
 * Binds the settings_item layout, whose LinearLayout root holds one nested header layout. bind
 * finds the header view by id, wraps it in a MoreHeaderBinding and builds this binding around the
 * root and that nested binding. If the header is missing, bind throws a NullPointerException that
 * names the absent id.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;

public final class SettingsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The nested header is exposed as its own binding, so its children are reached through
   * itemHeader rather than through fields of this class.
   */
  @NonNull
  public final MoreHeaderBinding itemHeader;

  private SettingsItemBinding(@NonNull LinearLayout rootView, @NonNull MoreHeaderBinding itemHeader) {
    this.rootView = rootView;
    this.itemHeader = itemHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block and reports its id below.
    int id;
    missingId: {
      id = R.id.item_header;
      View itemHeader = rootView.findViewById(id);
      if (itemHeader == null) {
        break missingId;
      }
      MoreHeaderBinding binding_itemHeader = MoreHeaderBinding.bind(itemHeader);

      // The cast requires the root to be a LinearLayout. Any other root type fails with
      // ClassCastException only after the header has already been found and bound.
      return new SettingsItemBinding((LinearLayout) rootView, binding_itemHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
