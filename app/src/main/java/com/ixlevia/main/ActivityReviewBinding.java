/*
 * Binds the activity_review layout, whose root ConstraintLayout is the only view it exposes.
 * inflate inflates the layout and passes the root to bind, which looks up no child IDs. bind
 * throws a NullPointerException for a null root and otherwise casts the root.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valreza.mainlib.R;

public final class ActivityReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout reviewContainer;

  private ActivityReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout reviewContainer) {
    this.rootView = rootView;
    this.reviewContainer = reviewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_review, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException(AccountInfo2.decodeString(""));
    }

    // reviewContainer and rootView are the same object, so bind needs the root to be a
    // ConstraintLayout or the cast throws ClassCastException.
    ConstraintLayout reviewContainer = (ConstraintLayout) rootView;

    return new ActivityReviewBinding((ConstraintLayout) rootView, reviewContainer);
  }
}
