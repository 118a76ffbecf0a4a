/*
 * View binding for a layout whose ConstraintLayout root exposes no child views. inflate builds the
 * view tree and attaches it to the parent only on request, and bind wraps the root.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanririo.dc;

public final class ActivityWidgetMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityWidgetMessageBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so bind receives the inflated root rather than
    // the parent. Attaching is then done by hand, which needs a non-null parent.
    View root = inflater.inflate(dc.ǌ̍ȑʍ(811970398), parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetMessageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString(""));
    }

    return new ActivityWidgetMessageBinding((ConstraintLayout) rootView);
  }
}
