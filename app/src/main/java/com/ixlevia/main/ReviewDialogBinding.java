/*
 * Binds the fragment_review_dialog layout: a ConstraintLayout root with a close Button, a nested
 * ConstraintLayout for buttons, start and end Guidelines, and title and contents TextViews.
 * inflate always builds the view detached, passes it to bind, and attaches it to parent afterwards
 * only when asked. bind resolves the six ids in a fixed order and throws a NullPointerException
 * naming the first one missing. A binding therefore exists only when every field is non-null.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class ReviewDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ConstraintLayout buttonsLayout;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView contentsText;

  @NonNull
  public final TextView titleText;

  private ReviewDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull ConstraintLayout buttonsLayout, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline, @NonNull TextView contentsText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.buttonsLayout = buttonsLayout;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.contentsText = contentsText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed only when attachToParent is false, because addView below is called
    // on it directly.
    View root = inflater.inflate(R.layout.fragment_review_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it holds the failing id. With glEnd
    // and tvTitle both missing, glEnd is the one reported.
    missingId: {
      id = R.id.btnClose;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.clButtons;
      ConstraintLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // Guidelines are Views, so they are found the same way and must exist in the layout for bind
      // to succeed.
      id = R.id.glEnd;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.glStart;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.tvContents;
      TextView contentsText = ViewBindings.findChildViewById(rootView, id);
      if (contentsText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ReviewDialogBinding((ConstraintLayout) rootView, closeButton, buttonsLayout,
          endGuideline, startGuideline, contentsText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception text is Job2.decodeText's result with the resource name of the missing id
    // appended.
    throw new NullPointerException(Job2.decodeText((Object) "").concat(missingId));
  }
}
