/*
 * View binding for a screen with a close button, a title bar, a tab layout and a ViewPager2 under
 * a ConstraintLayout root. inflate inflates without attaching, optionally adds the root to the
 * parent, and hands it to bind, which looks up the five children by id in a fixed order. The
 * binding is built only when all five are found; the first missing one aborts with a
 * NullPointerException that names its resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanririo.dc;

public final class ActivityWidgetSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final TabLayout tlStockType;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 vpStockList;

  private ActivityWidgetSearchBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull ConstraintLayout clTitle, @NonNull TabLayout tlStockType, @NonNull TextView tvTitle,
      @NonNull ViewPager2 vpStockList) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.clTitle = clTitle;
    this.tlStockType = tlStockType;
    this.tvTitle = tvTitle;
    this.vpStockList = vpStockList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(dc._͏̍ʓǓ(-1414559524), parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id that
    // failed, so the message below names that exact view. The return inside is reached only when
    // every lookup succeeded.
    missingId: {
      id = dc._͏̍ʓǓ(-1414887394);
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811642582);
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885646);
      TabLayout tlStockType = ViewBindings.findChildViewById(rootView, id);
      if (tlStockType == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641135);
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335447);
      ViewPager2 vpStockList = ViewBindings.findChildViewById(rootView, id);
      if (vpStockList == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a ConstraintLayout.
      return new ActivityWidgetSearchBinding((ConstraintLayout) rootView, btnClose, clTitle,
          tlStockType, tvTitle, vpStockList);
    }
    // getResourceName turns the failing numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("")
        .concat(missingId));
  }
}
