/*
 * View binding for the number dialog layout, holding its entry field, label, clear button, key
 * scroll and layout containers. It also holds a nested TranskeyNaviBarBinding for the embedded
 * navigation bar. inflate builds the tree unattached and hands it to bind, which checks each
 * expected child in a fixed order and stops at the first absent one with a NullPointerException
 * naming its id. The root view is stored twice, as rootView and as dialogLayout.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class NumberDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final RelativeLayout editContainer;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final EditText entry;

  @NonNull
  public final LinearLayout keyLayout;

  @NonNull
  public final FrameLayout keypadContainer;

  /**
   * A nested binding built from the included navi bar view, so that bar's own children are reached
   * through this object.
   */
  @NonNull
  public final TranskeyNaviBarBinding keypadNaviBar;

  @NonNull
  public final HorizontalScrollView keyScroll;

  @NonNull
  public final TextView label;

  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * The same object as the root that getRoot returns.
   */
  @NonNull
  public final RelativeLayout dialogLayout;

  @NonNull
  public final RelativeLayout naviLayout;

  private NumberDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton clearButton,
      @NonNull RelativeLayout editContainer, @NonNull RelativeLayout editLayout,
      @NonNull EditText entry, @NonNull LinearLayout keyLayout,
      @NonNull FrameLayout keypadContainer, @NonNull TranskeyNaviBarBinding keypadNaviBar,
      @NonNull HorizontalScrollView keyScroll, @NonNull TextView label,
      @NonNull RelativeLayout mainLayout, @NonNull RelativeLayout dialogLayout,
      @NonNull RelativeLayout naviLayout) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.editContainer = editContainer;
    this.editLayout = editLayout;
    this.entry = entry;
    this.keyLayout = keyLayout;
    this.keypadContainer = keypadContainer;
    this.keypadNaviBar = keypadNaviBar;
    this.keyScroll = keyScroll;
    this.label = label;
    this.mainLayout = mainLayout;
    this.dialogLayout = dialogLayout;
    this.naviLayout = naviLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives this layout's root; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.transkey_dialog_number_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, each setting id first, so the error names the first absent view
    // and no later view is searched.
    missingId: {
      id = R.id.clearall;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.editContainer;
      RelativeLayout editContainer = ViewBindings.findChildViewById(rootView, id);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.editlayout;
      RelativeLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.entry;
      EditText entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.keylayout;
      LinearLayout keyLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyLayout == null) {
        break missingId;
      }

      id = R.id.keypadContainer;
      FrameLayout keypadContainer = ViewBindings.findChildViewById(rootView, id);
      if (keypadContainer == null) {
        break missingId;
      }

      id = R.id.keypadNaviBar;
      // Looked up as a plain View because it is the root of an included layout, then passed to
      // TranskeyNaviBarBinding.bind to bind its children.
      View keypadNaviBar = ViewBindings.findChildViewById(rootView, id);
      if (keypadNaviBar == null) {
        break missingId;
      }
      TranskeyNaviBarBinding binding_keypadNaviBar = TranskeyNaviBarBinding.bind(keypadNaviBar);

      id = R.id.keyscroll;
      HorizontalScrollView keyScroll = ViewBindings.findChildViewById(rootView, id);
      if (keyScroll == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.mainlayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // The root itself is not searched for but cast and reused, so this step can fail only with a
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout dialogLayout = (RelativeLayout) rootView;

      id = R.id.navi_layout;
      RelativeLayout naviLayout = ViewBindings.findChildViewById(rootView, id);
      if (naviLayout == null) {
        break missingId;
      }

      // The same root reference fills both rootView and dialogLayout.
      return new NumberDialogBinding((RelativeLayout) rootView, clearButton, editContainer,
          editLayout, entry, keyLayout, keypadContainer, binding_keypadNaviBar, keyScroll, label,
          mainLayout, dialogLayout, naviLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is DataStore.transformChars's result followed by the absent view's resource
    // name.
    throw new NullPointerException(DataStore.transformChars((Object) "").concat(missingId));
  }
}
