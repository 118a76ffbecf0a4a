/*
 * Binds a RelativeLayout-rooted layout to final fields for fourteen child views plus the root.
 * inflate creates the tree without attaching it, adds it to a parent only on request, and then
 * always calls bind. bind looks up each child id in a fixed order, and the first lookup that
 * returns null ends the search. The resource name of that id then goes into a
 * NullPointerException. The root appears twice, as rootView and as rlRoot, and every field is
 * final once set.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;

/**
 * A private constructor means instances are created only by bind.
 */
public final class Widget44ItemBinding implements ViewBinding {
  /**
   * The same view as rlRoot; bind passes the cast root into both slots.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flDivider;

  @NonNull
  public final ImageView ivCandle;

  @NonNull
  public final ImageView ivReal;

  @NonNull
  public final LinearLayout llDesc;

  @NonNull
  public final LinearLayout llRate;

  /**
   * Taken by casting the root, not by id lookup, because findChildViewById searches only the
   * root's children.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvDiffPrice;

  @NonNull
  public final TextView tvDiffVol;

  @NonNull
  public final TextView tvMarket;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvRateIcon;

  @NonNull
  public final TextView tvVol;

  private Widget44ItemBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flDivider,
      @NonNull ImageView ivCandle, @NonNull ImageView ivReal, @NonNull LinearLayout llDesc,
      @NonNull LinearLayout llRate, @NonNull RelativeLayout rlRoot, @NonNull TextView tvDiffPrice,
      @NonNull TextView tvDiffVol, @NonNull TextView tvMarket, @NonNull TextView tvName,
      @NonNull TextView tvPrice, @NonNull TextView tvRate, @NonNull TextView tvRateIcon,
      @NonNull TextView tvVol) {
    this.rootView = rootView;
    this.flDivider = flDivider;
    this.ivCandle = ivCandle;
    this.ivReal = ivReal;
    this.llDesc = llDesc;
    this.llRate = llRate;
    this.rlRoot = rlRoot;
    this.tvDiffPrice = tvDiffPrice;
    this.tvDiffVol = tvDiffVol;
    this.tvMarket = tvMarket;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvRate = tvRate;
    this.tvRateIcon = tvRateIcon;
    this.tvVol = tvVol;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Widget44ItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Widget44ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned View is the item root, which bind needs.
    View root = inflater.inflate(dc.ǎ̌ʍ̎(1523140286), parent, false);
    // addView on a null parent throws, so callers passing true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Widget44ItemBinding bind(@NonNull View rootView) {
    // Tracks the lookup currently being tried, so the error path can report it.
    int id;
    // Any break jumps past the return to the throw; only a run in which all fourteen lookups
    // succeed returns normally.
    missingId: {
      id = dc.ǌ̍ȑʍ(811642348);
      FrameLayout flDivider = ViewBindings.findChildViewById(rootView, id);
      if (flDivider == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523336367);
      ImageView ivCandle = ViewBindings.findChildViewById(rootView, id);
      if (ivCandle == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641979);
      ImageView ivReal = ViewBindings.findChildViewById(rootView, id);
      if (ivReal == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523336245);
      LinearLayout llDesc = ViewBindings.findChildViewById(rootView, id);
      if (llDesc == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811642085);
      LinearLayout llRate = ViewBindings.findChildViewById(rootView, id);
      if (llRate == null) {
        break missingId;
      }

      // The first five lookups run before this cast. If the root is not a RelativeLayout, the
      // error is ClassCastException and the missing-id path is never reached.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = dc._͏̍ʓǓ(-1414885693);
      TextView tvDiffPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDiffPrice == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641153);
      TextView tvDiffVol = ViewBindings.findChildViewById(rootView, id);
      if (tvDiffVol == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641146);
      TextView tvMarket = ViewBindings.findChildViewById(rootView, id);
      if (tvMarket == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885701);
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335655);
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

      id = dc._͏̍ʓǓ(-1414885713);
      TextView tvVol = ViewBindings.findChildViewById(rootView, id);
      if (tvVol == null) {
        break missingId;
      }

      // Fourteen children were found; rootView fills both the root parameter and rlRoot.
      return new Widget44ItemBinding((RelativeLayout) rootView, flDivider, ivCandle, ivReal, llDesc,
          llRate, rlRoot, tvDiffPrice, tvDiffVol, tvMarket, tvName, tvPrice, tvRate, tvRateIcon,
          tvVol);
    }
    // Example: if llRate and tvVol are both absent, the lookups stop at llRate. The message
    // therefore names only llRate's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("").concat(missingId));
  }
}
