/*
 * Binds the five child views of the account_edit_row layout, whose root is a LinearLayout, into
 * final fields. inflate inflates the layout and passes the root to bind. bind looks up the views
 * one at a time in a fixed order. The first lookup that returns null leaves the labeled block with
 * id still holding that view's resource ID.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class AccountEditRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageAccountMove;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textAccountGubun;

  @NonNull
  public final TextView textAccountName;

  @NonNull
  public final TextView textAccountNo;

  private AccountEditRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageAccountMove, @NonNull ImageView imageView,
      @NonNull TextView textAccountGubun, @NonNull TextView textAccountName,
      @NonNull TextView textAccountNo) {
    this.rootView = rootView;
    this.imageAccountMove = imageAccountMove;
    this.imageView = imageView;
    this.textAccountGubun = textAccountGubun;
    this.textAccountName = textAccountName;
    this.textAccountNo = textAccountNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountEditRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountEditRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_edit_row, parent, false);
    // parent is marked Nullable but is dereferenced here, so attachToParent true with a null
    // parent throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountEditRowBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup so that, after a break, the code below reports
    // exactly the ID that was not found. For example, if image_account_move and imageView exist
    // but text_account_gubun does not, the message names text_account_gubun.
    missingId: {
      id = R.id.image_account_move;
      ImageView imageAccountMove = ViewBindings.findChildViewById(rootView, id);
      if (imageAccountMove == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text_account_gubun;
      TextView textAccountGubun = ViewBindings.findChildViewById(rootView, id);
      if (textAccountGubun == null) {
        break missingId;
      }

      id = R.id.text_account_name;
      TextView textAccountName = ViewBindings.findChildViewById(rootView, id);
      if (textAccountName == null) {
        break missingId;
      }

      id = R.id.text_account_no;
      TextView textAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (textAccountNo == null) {
        break missingId;
      }

      return new AccountEditRowBinding((LinearLayout) rootView, imageAccountMove, imageView,
          textAccountGubun, textAccountName, textAccountNo);
    }
    // getResourceName turns the numeric ID into its full resource name, which is appended to a
    // decoded prefix and thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(LazyKeyHandler.decodeXor("").concat(missingId));
  }
}
