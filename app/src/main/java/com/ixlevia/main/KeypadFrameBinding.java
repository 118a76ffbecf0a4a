/*
 * View binding for the keypad frame layout: inflate builds the view tree and passes it to bind.
 * bind resolves the balloon and container children by id and returns a holder of them and the
 * RelativeLayout root; if a child is absent, it throws a NullPointerException naming that id.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class KeypadFrameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout keypadBalloon;

  @NonNull
  public final FrameLayout keypadContainer;

  private KeypadFrameBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout keypadBalloon, @NonNull FrameLayout keypadContainer) {
    this.rootView = rootView;
    this.keypadBalloon = keypadBalloon;
    this.keypadContainer = keypadContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeypadFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeypadFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind gets this layout's own root; with
    // attachToParent true the root is added by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.transkey_user_keypad_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeypadFrameBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so breaking out of the labeled block leaves id
    // set to the first child not found. The error then names exactly that view, and no later
    // lookups run.
    missingId: {
      id = R.id.keypadBalloon;
      RelativeLayout keypadBalloon = ViewBindings.findChildViewById(rootView, id);
      if (keypadBalloon == null) {
        break missingId;
      }

      id = R.id.keypadContainer;
      FrameLayout keypadContainer = ViewBindings.findChildViewById(rootView, id);
      if (keypadContainer == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a RelativeLayout.
      return new KeypadFrameBinding((RelativeLayout) rootView, keypadBalloon, keypadContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the text from XmlJsonConverter.unscramble followed by the missing id's
    // resource name.
    throw new NullPointerException(XmlJsonConverter.unscramble((Object) "").concat(missingId));
  }
}
