/*
 * Binds the common_listview_popup_row layout, a LinearLayout row with one TextView found under
 * tvName. rowLayout and the private root refer to the same view, since bind takes the row from the
 * root by a cast rather than by a lookup.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class PopupRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final TextView nameText;

  private PopupRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rowLayout,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.rowLayout = rowLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_listview_popup_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRowBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a root of any other type throws ClassCastException
    // before tvName is checked.
    LinearLayout rowLayout = (LinearLayout) rootView;

    int id = R.id.tvName;
    TextView nameText = ViewBindings.findChildViewById(rootView, id);
    if (nameText == null) {
      // With a single lookup there is no labeled block; the message is FormState.decode's result
      // followed by the tvName resource name.
      throw new NullPointerException(FormState.decode("").concat(rootView.getResources().getResourceName(id)));
    }

    return new PopupRowBinding((LinearLayout) rootView, rowLayout, nameText);
  }
}
