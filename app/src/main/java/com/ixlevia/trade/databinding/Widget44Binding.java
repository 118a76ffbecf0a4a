/*
 * Binds a LinearLayout-rooted layout to final fields for the same six child views that
 * Widget42Binding has, plus the root, using a different layout and ids. inflate builds the tree
 * detached, optionally attaches it, and then calls bind. bind resolves ids in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;

/**
 * The constructor is private, so bind is the only factory; both inflate overloads delegate to it.
 */
public final class Widget44Binding implements ViewBinding {
  /**
   * The same object as llRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flSub;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ListView lvInterest;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvRefreshTime;

  private Widget44Binding(@NonNull LinearLayout rootView, @NonNull FrameLayout flSub,
      @NonNull ImageView ivRefresh, @NonNull ImageView ivSetting, @NonNull LinearLayout llRoot,
      @NonNull ListView lvInterest, @NonNull RelativeLayout rlTop,
      @NonNull TextView tvRefreshTime) {
    this.rootView = rootView;
    this.flSub = flSub;
    this.ivRefresh = ivRefresh;
    this.ivSetting = ivSetting;
    this.llRoot = llRoot;
    this.lvInterest = lvInterest;
    this.rlTop = rlTop;
    this.tvRefreshTime = tvRefreshTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Widget44Binding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so no parent-derived layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Widget44Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root instead of the parent.
    View root = inflater.inflate(dc._͏̍ʓǓ(-1414559251), parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Widget44Binding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failed lookup and jumps past the return to the throw.
    missingId: {
      id = dc._͏̍ʓǓ(-1414886802);
      FrameLayout flSub = ViewBindings.findChildViewById(rootView, id);
      if (flSub == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414886405);
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414886411);
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      // This throws ClassCastException rather than NullPointerException if the root is not a
      // LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = dc.ǎ̌ʍ̎(1523336209);
      ListView lvInterest = ViewBindings.findChildViewById(rootView, id);
      if (lvInterest == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641414);
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885706);
      TextView tvRefreshTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshTime == null) {
        break missingId;
      }

      // All six lookups succeeded.
      return new Widget44Binding((LinearLayout) rootView, flSub, ivRefresh, ivSetting, llRoot,
          lvInterest, rlTop, tvRefreshTime);
    }
    // Only the first missing id is reported, because checking stops there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("").concat(missingId));
  }
}
