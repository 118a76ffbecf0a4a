/*
 * View binding for the transkey_popup layout, holding its RelativeLayout root and five required
 * child views. inflate builds the layout without attaching it, adds it to the parent when asked
 * and then calls bind. bind looks up each child by id and fails with a NullPointerException naming
 * the first id it cannot find.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class TranskeyPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView arrowDown;

  @NonNull
  public final ImageView arrowUp;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout tracks;

  private TranskeyPopupBinding(@NonNull RelativeLayout rootView, @NonNull TextView label,
      @NonNull ImageView arrowDown, @NonNull ImageView arrowUp, @NonNull LinearLayout container,
      @NonNull LinearLayout tracks) {
    this.rootView = rootView;
    this.label = label;
    this.arrowDown = arrowDown;
    this.arrowUp = arrowUp;
    this.container = container;
    this.tracks = tracks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranskeyPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranskeyPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated view itself rather than the parent,
    // so bind receives the layout's root.
    View root = inflater.inflate(R.layout.transkey_popup, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranskeyPopupBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each lookup stores its id before searching, so a break leaves the missing one in id. For
    // example, if transkey_arrow_up is absent, id holds R.id.transkey_arrow_up after label and
    // arrowDown were found.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.transkey_arrow_down;
      ImageView arrowDown = ViewBindings.findChildViewById(rootView, id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.transkey_arrow_up;
      ImageView arrowUp = ViewBindings.findChildViewById(rootView, id);
      if (arrowUp == null) {
        break missingId;
      }

      id = R.id.transkey_container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.transkey_tracks;
      LinearLayout tracks = ViewBindings.findChildViewById(rootView, id);
      if (tracks == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new TranskeyPopupBinding((RelativeLayout) rootView, label, arrowDown, arrowUp,
          container, tracks);
    }
    // getResourceName returns the full package:type/entry name, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(ServiceResult.decodeString("")
            .concat(missingId));
  }
}
