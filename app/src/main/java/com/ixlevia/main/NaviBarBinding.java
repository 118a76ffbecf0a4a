/*
 * View binding for the navigation bar layout, which has previous, next and complete buttons and a
 * last-input image. inflate creates the view tree unattached and passes it to bind, which finds
 * the four children in order and wraps them with the RelativeLayout root. The first child that is
 * not found stops binding with a NullPointerException carrying its resource name.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.Scrap.ScrapState;

public final class NaviBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton completeButton;

  @NonNull
  public final ImageView lastInput;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton prevButton;

  private NaviBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton completeButton,
      @NonNull ImageView lastInput, @NonNull ImageButton nextButton,
      @NonNull ImageButton prevButton) {
    this.rootView = rootView;
    this.completeButton = completeButton;
    this.lastInput = lastInput;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return this layout's root rather than the parent, which bind
    // needs; attaching then happens by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.transkey_user_navibar2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so after a break it holds the id of the first absent view.
    // The order is complete, last input, next, then previous, and views after a miss are never
    // checked.
    missingId: {
      id = R.id.transkey_navi_complete_button;
      ImageButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.transkey_navi_last_input;
      ImageView lastInput = ViewBindings.findChildViewById(rootView, id);
      if (lastInput == null) {
        break missingId;
      }

      id = R.id.transkey_navi_next_button;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.transkey_navi_pre_button;
      ImageButton prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's root is a RelativeLayout; another root type throws
      // ClassCastException.
      return new NaviBarBinding((RelativeLayout) rootView, completeButton, lastInput, nextButton,
          prevButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is ScrapState.decodeString's result followed by the resource name; when only the
    // previous button is absent, it ends in id/transkey_navi_pre_button.
    throw new NullPointerException(ScrapState.decodeString("").concat(missingId));
  }
}
