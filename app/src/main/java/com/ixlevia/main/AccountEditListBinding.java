/*
 * Holds typed references to the views of the account_edit_listview layout. Callers either call
 * inflate, which inflates the layout and passes the root to bind, or call bind directly on an
 * existing view. bind looks up the list view by ID and throws a NullPointerException that names
 * the ID if it is missing.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.view.intr.IntrEditDragListView;

public final class AccountEditListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IntrEditDragListView accountEditlist;

  @NonNull
  public final LinearLayout accountLayout;

  private AccountEditListBinding(@NonNull LinearLayout rootView,
      @NonNull IntrEditDragListView accountEditlist, @NonNull LinearLayout accountLayout) {
    this.rootView = rootView;
    this.accountEditlist = accountEditlist;
    this.accountLayout = accountLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountEditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false and added afterwards, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.account_edit_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountEditListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.account_editlist;
      IntrEditDragListView accountEditlist = ViewBindings.findChildViewById(rootView, id);
      if (accountEditlist == null) {
        break missingId;
      }

      // The root itself serves as accountLayout, so bind needs the root to be a LinearLayout or
      // the cast throws ClassCastException.
      LinearLayout accountLayout = (LinearLayout) rootView;

      return new AccountEditListBinding((LinearLayout) rootView, accountEditlist, accountLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(KeyEventCodes.decodeString("").concat(missingId));
  }
}
