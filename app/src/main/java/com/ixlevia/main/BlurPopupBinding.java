/*
 * Binds the popup_main_blur layout to a typed holder: inflate turns the layout into a view tree
 * and hands its root to bind. bind looks up the single trash ImageView and wraps it with the root,
 * and getRoot returns that FrameLayout to callers that add or show the popup.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.Scrap.ScrapState;

public final class BlurPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView trashIcon;

  private BlurPopupBinding(@NonNull FrameLayout rootView, @NonNull ImageView trashIcon) {
    this.rootView = rootView;
    this.trashIcon = trashIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlurPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlurPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives the layout's own root; when
    // attachToParent is true the root is added by hand, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.popup_main_blur, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlurPopupBinding bind(@NonNull View rootView) {
    int id = R.id.popup_main_blur_trash;
    ImageView trashIcon = ViewBindings.findChildViewById(rootView, id);
    // If the child is absent, binding fails at once with a NullPointerException whose message ends
    // with the id's full resource name.
    if (trashIcon == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException(ScrapState.decodeString("").concat(missingId));
    }

    // The cast assumes the layout's top element is a FrameLayout; any other root type throws
    // ClassCastException here.
    return new BlurPopupBinding((FrameLayout) rootView, trashIcon);
  }
}
