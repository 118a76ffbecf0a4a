/*
 * Binds the transkey_main_landscape layout. Its RelativeLayout root holds cancel, clear-all and
 * done ImageButtons, an EditText entry, edit and zoom RelativeLayouts, a key LinearLayout, a
 * HorizontalScrollView, a keypad FrameLayout, title views and a nested NaviBarBinding. inflate
 * builds the root detached, forwards it to bind, and adds it to parent only when requested. bind
 * checks fifteen child ids in order; for keypadNaviBar it delegates to NaviBarBinding.bind to
 * produce a nested binding instead of keeping a raw View. The first absent id stops the process
 * and is reported in a NullPointerException.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class TranskeyMainLandscapeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final ImageButton clearAllButton;

  @NonNull
  public final ImageButton doneButton;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final RelativeLayout editZoomLayout;

  @NonNull
  public final EditText entry;

  @NonNull
  public final RelativeLayout keyZoomLayout;

  @NonNull
  public final LinearLayout keyLayout;

  @NonNull
  public final FrameLayout keypadContainer;

  /**
   * Holds a nested binding rather than a View; its contents come from NaviBarBinding.bind called
   * on the keypadNaviBar child.
   */
  @NonNull
  public final NaviBarBinding keypadNaviBar;

  @NonNull
  public final HorizontalScrollView keyScroll;

  @NonNull
  public final TextView label;

  /**
   * The same object as rootView; bind fills it by casting the root rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ImageView transkeyTitle;

  @NonNull
  public final FrameLayout transkeyTitleFrame;

  private TranskeyMainLandscapeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton cancelButton, @NonNull ImageButton clearAllButton,
      @NonNull ImageButton doneButton, @NonNull RelativeLayout editLayout,
      @NonNull RelativeLayout editZoomLayout, @NonNull EditText entry,
      @NonNull RelativeLayout keyZoomLayout, @NonNull LinearLayout keyLayout,
      @NonNull FrameLayout keypadContainer, @NonNull NaviBarBinding keypadNaviBar,
      @NonNull HorizontalScrollView keyScroll, @NonNull TextView label,
      @NonNull RelativeLayout rootLayout, @NonNull TextView titleLabel,
      @NonNull ImageView transkeyTitle, @NonNull FrameLayout transkeyTitleFrame) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.clearAllButton = clearAllButton;
    this.doneButton = doneButton;
    this.editLayout = editLayout;
    this.editZoomLayout = editZoomLayout;
    this.entry = entry;
    this.keyZoomLayout = keyZoomLayout;
    this.keyLayout = keyLayout;
    this.keypadContainer = keypadContainer;
    this.keypadNaviBar = keypadNaviBar;
    this.keyScroll = keyScroll;
    this.label = label;
    this.rootLayout = rootLayout;
    this.titleLabel = titleLabel;
    this.transkeyTitle = transkeyTitle;
    this.transkeyTitleFrame = transkeyTitleFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranskeyMainLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranskeyMainLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly: parent only supplies layout params, and a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.transkey_main_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranskeyMainLandscapeBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned just before its lookup, so a break leaves id naming the first view not
    // found. For example, if both keyZoom and titleLabel are absent, keyZoom is the one reported.
    missingId: {
      id = R.id.cancel;
      ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.clearall;
      ImageButton clearAllButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.done;
      ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.editlayout;
      RelativeLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.editzoomlayoutC;
      RelativeLayout editZoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (editZoomLayout == null) {
        break missingId;
      }

      id = R.id.entry;
      EditText entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.keyZoom;
      RelativeLayout keyZoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyZoomLayout == null) {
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
      // The child is fetched as a plain View because its contents are bound separately by the next
      // call.
      View keypadNaviBar = ViewBindings.findChildViewById(rootView, id);
      if (keypadNaviBar == null) {
        break missingId;
      }
      // This call runs before keyscroll and the later ids are checked. Whatever
      // NaviBarBinding.bind throws propagates from here rather than from the shared throw below.
      NaviBarBinding binding_keypadNaviBar = NaviBarBinding.bind(keypadNaviBar);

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

      // No lookup happens here, so id still holds the label id. That is harmless, because no break
      // can occur before the next assignment; a root that is not a RelativeLayout throws
      // ClassCastException at this point, before titleLabel is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.transkeyTitle;
      ImageView transkeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (transkeyTitle == null) {
        break missingId;
      }

      id = R.id.transkeyTitleFrame;
      FrameLayout transkeyTitleFrame = ViewBindings.findChildViewById(rootView, id);
      if (transkeyTitleFrame == null) {
        break missingId;
      }

      // rootView is cast again here, so rootLayout and the private rootView field end up
      // referencing the same RelativeLayout.
      return new TranskeyMainLandscapeBinding((RelativeLayout) rootView, cancelButton, clearAllButton,
          doneButton, editLayout, editZoomLayout, entry, keyZoomLayout, keyLayout, keypadContainer,
          binding_keypadNaviBar, keyScroll, label, rootLayout, titleLabel, transkeyTitle,
          transkeyTitleFrame);
    }
    // The message is KeyEventCodes.decodeString's result followed by the resource name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(KeyEventCodes.decodeString("").concat(missingId));
  }
}
