/*
 * Binds the views of the pull_to_refresh_header_horizontal layout, which is inflated directly into
 * a caller-supplied parent. inflate requires that parent, inflates into it and binds the parent
 * itself. bind finds the frame, image and progress bar by ID in order and throws a
 * NullPointerException naming the first one missing.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.Scrap.ScrapConstants;

public final class PullToRefreshHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout flInner;

  @NonNull
  public final ImageView pullToRefreshImage;

  @NonNull
  public final ProgressBar pullToRefreshProgress;

  private PullToRefreshHeaderBinding(@NonNull View rootView, @NonNull FrameLayout flInner,
      @NonNull ImageView pullToRefreshImage, @NonNull ProgressBar pullToRefreshProgress) {
    this.rootView = rootView;
    this.flInner = flInner;
    this.pullToRefreshImage = pullToRefreshImage;
    this.pullToRefreshProgress = pullToRefreshProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PullToRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflation, since the layout cannot be attached without one.
    if (parent == null) {
      throw new NullPointerException(LazyKeyHandler.decodeXor(""));
    }
    // The two-argument inflate attaches the layout to parent, so the parent, not the inflated
    // view, becomes the binding's root.
    inflater.inflate(R.layout.pull_to_refresh_header_horizontal, parent);
    return bind(parent);
  }

  @NonNull
  public static PullToRefreshHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_inner;
      FrameLayout flInner = ViewBindings.findChildViewById(rootView, id);
      if (flInner == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh_image;
      ImageView pullToRefreshImage = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshImage == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh_progress;
      ProgressBar pullToRefreshProgress = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshProgress == null) {
        break missingId;
      }

      // rootView is kept as a plain View, so unlike the other bindings, bind needs no cast and
      // accepts any root type.
      return new PullToRefreshHeaderBinding(rootView, flInner, pullToRefreshImage,
          pullToRefreshProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(ScrapConstants.decodeText("").concat(missingId));
  }
}
