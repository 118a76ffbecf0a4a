/*
 * Binds a layout rooted in a RelativeLayout to final fields for eight child views plus the root.
 * inflate creates it detached, adds it to a parent only when asked, then calls bind. bind resolves
 * each id in order; the first miss ends the lookups and raises a NullPointerException naming that
 * resource. The root is stored twice, as rootView and as rlRoot.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;

/**
 * Constructed only through bind, because the constructor is private.
 */
public final class Widget42ItemBinding implements ViewBinding {
  /**
   * The same view as rlRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flDivider;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivReal;

  /**
   * The root itself rather than a looked-up child, so it is always the object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvDiffPrice;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvRateIcon;

  private Widget42ItemBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flDivider,
      @NonNull ImageView ivIcon, @NonNull ImageView ivReal, @NonNull RelativeLayout rlRoot,
      @NonNull TextView tvDiffPrice, @NonNull TextView tvName, @NonNull TextView tvPrice,
      @NonNull TextView tvRate, @NonNull TextView tvRateIcon) {
    this.rootView = rootView;
    this.flDivider = flDivider;
    this.ivIcon = ivIcon;
    this.ivReal = ivReal;
    this.rlRoot = rlRoot;
    this.tvDiffPrice = tvDiffPrice;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvRate = tvRate;
    this.tvRateIcon = tvRateIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Widget42ItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is inflated without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Widget42ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToRoot false, so it returns the item's own root. Attaching to
    // the parent happens below only when requested.
    View root = inflater.inflate(dc.ǌ̍ȑʍ(811970161), parent, false);
    // parent must then be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Widget42ItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and reaches the throw with id still set to the
    // failed lookup.
    missingId: {
      id = dc.ǌ̍ȑʍ(811642348);
      FrameLayout flDivider = ViewBindings.findChildViewById(rootView, id);
      if (flDivider == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523336363);
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414886408);
      ImageView ivReal = ViewBindings.findChildViewById(rootView, id);
      if (ivReal == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout, after three
      // lookups have passed.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = dc.ǌ̍ȑʍ(811641152);
      TextView tvDiffPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDiffPrice == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641144);
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885707);
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885708);
      TextView tvRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRate == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335653);
      TextView tvRateIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvRateIcon == null) {
        break missingId;
      }

      // All eight children were found; rootView fills both the root and the rlRoot slots.
      return new Widget42ItemBinding((RelativeLayout) rootView, flDivider, ivIcon, ivReal, rlRoot,
          tvDiffPrice, tvName, tvPrice, tvRate, tvRateIcon);
    }
    // Example: if tvName is absent, lookups stop there and the message names that id, even if
    // tvPrice is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("").concat(missingId));
  }
}
