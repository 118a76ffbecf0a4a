/*
 * Binds the transkey_user_editbox layout, whose root is a RelativeLayout, to its clear button,
 * text field, key layout and horizontal scroll view. inflate inflates the layout without attaching
 * it, optionally adds it to the parent, then calls bind. bind resolves the four children by ID in
 * order and stops at the first one that is missing.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class TranskeyEditBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton clearall;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout keylayout;

  @NonNull
  public final HorizontalScrollView keyscroll;

  private TranskeyEditBoxBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton clearall,
      @NonNull EditText editText, @NonNull LinearLayout keylayout,
      @NonNull HorizontalScrollView keyscroll) {
    this.rootView = rootView;
    this.clearall = clearall;
    this.editText = editText;
    this.keylayout = keylayout;
    this.keyscroll = keyscroll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranskeyEditBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranskeyEditBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transkey_user_editbox, parent, false);
    // Adding is done here rather than by the inflater, so the root gets layout parameters from
    // parent, but parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranskeyEditBoxBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so that after a break it identifies the failed view. For
    // example, if clearall and editText are found but keylayout is not, the exception names
    // keylayout.
    missingId: {
      id = R.id.clearall;
      ImageButton clearall = ViewBindings.findChildViewById(rootView, id);
      if (clearall == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.keylayout;
      LinearLayout keylayout = ViewBindings.findChildViewById(rootView, id);
      if (keylayout == null) {
        break missingId;
      }

      id = R.id.keyscroll;
      HorizontalScrollView keyscroll = ViewBindings.findChildViewById(rootView, id);
      if (keyscroll == null) {
        break missingId;
      }

      // The cast assumes the bound root is a RelativeLayout; any other root type throws
      // ClassCastException after all four lookups succeed.
      return new TranskeyEditBoxBinding((RelativeLayout) rootView, clearall, editText, keylayout,
          keyscroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(XorTextDecoder.decode("").concat(missingId));
  }
}
