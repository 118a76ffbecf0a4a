/*
 * Wraps an inflated layout whose root is a RelativeLayout and keeps typed, final references to
 * sixteen of its views plus the root. Both inflate overloads create the view tree detached, attach
 * it to the parent only on request, and always finish in bind. bind looks up each child id in a
 * fixed order and stops at the first one that is not found, throwing a NullPointerException that
 * names that resource. Because every reference is set once at construction, a binding reflects the
 * view tree as it was when bind ran.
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
 * The constructor is private, so bind is the only way to get an instance, and both inflate paths
 * pass through it as well.
 */
public final class Widget22Binding implements ViewBinding {
  /**
   * The same object as rlRoot: bind casts the root view for rlRoot and passes it again as this
   * field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flWrap;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llSubRoot;

  /**
   * Not found by id: this is the root view itself, so it equals getRoot().
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvComparePrevDayRate;

  @NonNull
  public final TextView tvComparePrevDayTitle;

  @NonNull
  public final TextView tvRateIcon;

  @NonNull
  public final TextView tvRefreshTime;

  @NonNull
  public final TextView tvStockName;

  @NonNull
  public final TextView tvStockPrice;

  @NonNull
  public final TextView tvStockRate;

  @NonNull
  public final TextView tvVolume;

  @NonNull
  public final TextView tvVolumeTitle;

  private Widget22Binding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flWrap,
      @NonNull ImageView ivRefresh, @NonNull ImageView ivSearch, @NonNull LinearLayout llSubRoot,
      @NonNull RelativeLayout rlRoot, @NonNull RelativeLayout rlTop, @NonNull TextView tvChange,
      @NonNull TextView tvComparePrevDayRate, @NonNull TextView tvComparePrevDayTitle,
      @NonNull TextView tvRateIcon, @NonNull TextView tvRefreshTime, @NonNull TextView tvStockName,
      @NonNull TextView tvStockPrice, @NonNull TextView tvStockRate, @NonNull TextView tvVolume,
      @NonNull TextView tvVolumeTitle) {
    this.rootView = rootView;
    this.flWrap = flWrap;
    this.ivRefresh = ivRefresh;
    this.ivSearch = ivSearch;
    this.llSubRoot = llSubRoot;
    this.rlRoot = rlRoot;
    this.rlTop = rlTop;
    this.tvChange = tvChange;
    this.tvComparePrevDayRate = tvComparePrevDayRate;
    this.tvComparePrevDayTitle = tvComparePrevDayTitle;
    this.tvRateIcon = tvRateIcon;
    this.tvRefreshTime = tvRefreshTime;
    this.tvStockName = tvStockName;
    this.tvStockPrice = tvStockPrice;
    this.tvStockRate = tvStockRate;
    this.tvVolume = tvVolume;
    this.tvVolumeTitle = tvVolumeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Widget22Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup from which to build layout parameters for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Widget22Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always called with attachToRoot false. That way it returns the layout root
    // rather than the parent, and attaching is done separately below.
    View root = inflater.inflate(dc._͏̍ʓǓ(-1414559248), parent, false);
    // The parent must be non-null whenever attachToParent is true, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Can throw if the inflated layout lacks any of the expected ids.
    return bind(root);
  }

  @NonNull
  public static Widget22Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break the error path knows which view was
    // missing.
    int id;
    // Any break skips the return and falls through to the throw after the block; reaching the end
    // means every view was found.
    missingId: {
      id = dc._͏̍ʓǓ(-1414886807);
      // ViewBindings.findChildViewById searches the root's children rather than the root itself,
      // which is why rlRoot is taken by a cast instead.
      FrameLayout flWrap = ViewBindings.findChildViewById(rootView, id);
      if (flWrap == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414886405);
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414886406);
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414886560);
      LinearLayout llSubRoot = ViewBindings.findChildViewById(rootView, id);
      if (llSubRoot == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout. That happens only after the
      // first four lookups have succeeded.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = dc.ǎ̌ʍ̎(1523335831);
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335573);
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641157);
      TextView tvComparePrevDayRate = ViewBindings.findChildViewById(rootView, id);
      if (tvComparePrevDayRate == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335571);
      TextView tvComparePrevDayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvComparePrevDayTitle == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641140);
      TextView tvRateIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvRateIcon == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885706);
      TextView tvRefreshTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshTime == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641136);
      TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
      if (tvStockName == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885710);
      TextView tvStockPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvStockPrice == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641134);
      TextView tvStockRate = ViewBindings.findChildViewById(rootView, id);
      if (tvStockRate == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885714);
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335675);
      TextView tvVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeTitle == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as rlRoot.
      return new Widget22Binding((RelativeLayout) rootView, flWrap, ivRefresh, ivSearch, llSubRoot,
          rlRoot, rlTop, tvChange, tvComparePrevDayRate, tvComparePrevDayTitle, tvRateIcon,
          tvRefreshTime, tvStockName, tvStockPrice, tvStockRate, tvVolume, tvVolumeTitle);
    }
    // Example: if ivSearch is absent, id still holds the third id tried, so its resource name goes
    // into the message. Lookups after the first failure are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("").concat(missingId));
  }
}
