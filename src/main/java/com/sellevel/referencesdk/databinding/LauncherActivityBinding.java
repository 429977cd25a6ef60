/*
 * Binds the launcher_activity layout. inflate builds the tree detached and, if asked, adds it to
 * the parent, then calls bind. bind reads the up button, bottom navigation, outer fragment
 * container, title text and the ViewPagerNoSwipe by ID. The root view is stored twice: once as
 * rootView and once as the public root field.
 */
package com.sellevel.referencesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.sellevel.referencesdk.R;
import com.sellevel.referencesdk.mobile.ui.customui.ViewPagerNoSwipe;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class LauncherActivityBinding implements ViewBinding {
  /**
   * Typed as plain View, so bind accepts any root type without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageButton buttonUp;

  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final FrameLayout outerFragmentContainer;

  /**
   * Same object as rootView, because bind passes rootView for both parameters.
   */
  @NonNull
  public final View root;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final ViewPagerNoSwipe viewPager;

  private LauncherActivityBinding(@NonNull View rootView, @NonNull AppCompatImageButton buttonUp,
      @NonNull BottomNavigationView navigation, @NonNull FrameLayout outerFragmentContainer,
      @NonNull View root, @NonNull TextView textViewTitle, @NonNull ViewPagerNoSwipe viewPager) {
    this.rootView = rootView;
    this.buttonUp = buttonUp;
    this.navigation = navigation;
    this.outerFragmentContainer = outerFragmentContainer;
    this.root = root;
    this.textViewTitle = textViewTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching. The flag below decides that, so the root is added
    // at most once.
    View root = inflater.inflate(R.layout.launcher_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherActivityBinding bind(@NonNull View rootView) {
    // The views are looked up without checking whether they are present.
    AppCompatImageButton buttonUp = rootView.findViewById(R.id.button_up);
    BottomNavigationView navigation = rootView.findViewById(R.id.navigation);
    FrameLayout outerFragmentContainer = rootView.findViewById(R.id.outer_fragment_container);
    TextView textViewTitle = rootView.findViewById(R.id.text_view_title);
    ViewPagerNoSwipe viewPager = rootView.findViewById(R.id.view_pager);

    // rootView is passed twice: once as the value getRoot returns and once for the public root
    // field. Any lookup that missed leaves its field null.
    return new LauncherActivityBinding(rootView, buttonUp, navigation, outerFragmentContainer,
        rootView, textViewTitle, viewPager);
  }
}
