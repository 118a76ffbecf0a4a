/*
 * View binding for a settings screen with thirteen bound children under a ConstraintLayout root:
 * close and save buttons, a title bar, start and end guidelines, a dot image, an on/off toggle,
 * five text views and a divider. inflate inflates without attaching, optionally adds the root to
 * the parent, then calls bind. bind resolves each child by id in declaration order. It either
 * returns a binding holding all thirteen or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;

public final class ActivityWidgetSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout clTitle;

  /**
   * The two guidelines are bound like any other child, so the layout must contain both or bind
   * fails.
   */
  @NonNull
  public final Guideline glEnd;

  @NonNull
  public final Guideline glStart;

  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final ToggleButton tbOnOff;

  @NonNull
  public final TextView tvInterest;

  @NonNull
  public final TextView tvInterestTitle;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvRefreshTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDivider;

  /**
   * Private, so bind is the only way to create an instance, and each child field holds a view that
   * bind has already found.
   */
  private ActivityWidgetSettingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnSave, @NonNull ConstraintLayout clTitle, @NonNull Guideline glEnd,
      @NonNull Guideline glStart, @NonNull ImageView ivDot, @NonNull ToggleButton tbOnOff,
      @NonNull TextView tvInterest, @NonNull TextView tvInterestTitle, @NonNull TextView tvNotice,
      @NonNull TextView tvRefreshTitle, @NonNull TextView tvTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.clTitle = clTitle;
    this.glEnd = glEnd;
    this.glStart = glStart;
    this.ivDot = ivDot;
    this.tbOnOff = tbOnOff;
    this.tvInterest = tvInterest;
    this.tvInterestTitle = tvInterestTitle;
    this.tvNotice = tvNotice;
    this.tvRefreshTitle = tvRefreshTitle;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflated root the returned view. With
    // attachToParent true and a null parent, the addView call below would throw.
    View root = inflater.inflate(dc.ǌ̍ȑʍ(811970396), parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetSettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this fixed order and stop at the first null, so when several children are
    // absent only the earliest one is reported.
    missingId: {
      id = dc.ǌ̍ȑʍ(811642781);
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811642779);
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523336711);
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811642320);
      // findChildViewById infers its return type from the assignment. A view with this id but of
      // another class therefore fails with ClassCastException rather than being reported as
      // missing.
      Guideline glEnd = ViewBindings.findChildViewById(rootView, id);
      if (glEnd == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414886830);
      Guideline glStart = ViewBindings.findChildViewById(rootView, id);
      if (glStart == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414886401);
      ImageView ivDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335781);
      ToggleButton tbOnOff = ViewBindings.findChildViewById(rootView, id);
      if (tbOnOff == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641148);
      TextView tvInterest = ViewBindings.findChildViewById(rootView, id);
      if (tvInterest == null) {
        break missingId;
      }

      id = dc.ǎ̌ʍ̎(1523335660);
      TextView tvInterestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInterestTitle == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641145);
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = dc._͏̍ʓǓ(-1414885711);
      TextView tvRefreshTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshTitle == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641135);
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = dc.ǌ̍ȑʍ(811641343);
      // Bound as a plain View, so any view class carrying this id is accepted.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ActivityWidgetSettingBinding((ConstraintLayout) rootView, btnClose, btnSave,
          clTitle, glEnd, glStart, ivDot, tbOnOff, tvInterest, tvInterestTitle, tvNotice,
          tvRefreshTitle, tvTitle, viewDivider);
    }
    // Reached only through a break, with id naming the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("")
        .concat(missingId));
  }
}
