/*
 * View binding for a bottom sheet layout holding a close button, a RecyclerView and a title under
 * a ConstraintLayout root. bind looks up the three children in that order and either builds the
 * binding or throws a NullPointerException naming the first missing id.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;

public final class FragmentBottomsheetDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  private FragmentBottomsheetDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnClose, @NonNull RecyclerView recyclerView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach off so the returned view is the layout root, which bind then casts. The
    // parent only supplies layout parameters and an optional manual addView.
    View root = inflater.inflate(dc.ǌ̍ȑʍ(811970320), parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = dc.ǌ̍ȑʍ(811642781);
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // A missing RecyclerView stops the lookup here, so tvTitle is never checked and the error
      // names the RecyclerView id.
      id = dc.ǌ̍ȑʍ(811641433);
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335678);
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentBottomsheetDialogBinding((ConstraintLayout) rootView, btnClose,
          recyclerView, tvTitle);
    }
    // id still holds the last id tried, which is the missing one, and getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("")
        .concat(missingId));
  }
}
