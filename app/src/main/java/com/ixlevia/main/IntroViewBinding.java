/*
 * Builds typed references to the views of the view_intro layout: a LinearLayout root holding three
 * ImageViews, a Lottie animation view, two TextViews and a FrameLayout. Callers either go through
 * inflate, which always ends in bind, or pass an already inflated root straight to bind. bind
 * looks up each child id in a fixed order and stops at the first one absent, throwing a
 * NullPointerException whose message ends with that id's resource name. Otherwise it casts the
 * root to LinearLayout and stores every view in final fields.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valreza.mainlib.R;

public final class IntroViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bgLoadingBar;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final ImageView imgLoadingBar;

  @NonNull
  public final LottieAnimationView imgLogo;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final FrameLayout viewIntro;

  @NonNull
  public final TextView viewServerInfo;

  private IntroViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView bgLoadingBar,
      @NonNull ImageView imgBackground, @NonNull ImageView imgLoadingBar,
      @NonNull LottieAnimationView imgLogo, @NonNull TextView tvLoading,
      @NonNull FrameLayout viewIntro, @NonNull TextView viewServerInfo) {
    this.rootView = rootView;
    this.bgLoadingBar = bgLoadingBar;
    this.imgBackground = imgBackground;
    this.imgLoadingBar = imgLoadingBar;
    this.imgLogo = imgLogo;
    this.tvLoading = tvLoading;
    this.viewIntro = viewIntro;
    this.viewServerInfo = viewServerInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater only borrows parent for layout params.
    // Attaching is done by addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so on a break id still names the view that was
    // missing. For example, if both img_bg and tv_loading are absent, the search stops at img_bg
    // and only that name is reported.
    missingId: {
      id = R.id.bg_loadingbar;
      ImageView bgLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (bgLoadingBar == null) {
        break missingId;
      }

      id = R.id.img_bg;
      ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.img_loadingbar;
      ImageView imgLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (imgLoadingBar == null) {
        break missingId;
      }

      id = R.id.img_logo;
      LottieAnimationView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.view_intro;
      FrameLayout viewIntro = ViewBindings.findChildViewById(rootView, id);
      if (viewIntro == null) {
        break missingId;
      }

      id = R.id.view_server_info;
      TextView viewServerInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewServerInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, even after
      // all seven children were found.
      return new IntroViewBinding((LinearLayout) rootView, bgLoadingBar, imgBackground,
          imgLoadingBar, imgLogo, tvLoading, viewIntro, viewServerInfo);
    }
    // getResourceName turns the failing id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(FormState.decode("").concat(missingId));
  }
}
