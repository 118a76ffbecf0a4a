package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.rootlayout.QuickMenuManager;
import com.valreza.mainlib.view.customview.CEditTextImageViewFix;

public final class TwitterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final WebView listWebView;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final WebView loginWebView;

  @NonNull
  public final LinearLayout writeLayout;

  @NonNull
  public final FrameLayout writeCaptionLayout;

  @NonNull
  public final ImageButton writeCaptionCloseButton;

  @NonNull
  public final TextView writeCaptionTitle;

  @NonNull
  public final Button writeCurrPriceButton;

  @NonNull
  public final LinearLayout writeHeaderLayout;

  @NonNull
  public final TextView writeRemainsText;

  @NonNull
  public final Button writeSendButton;

  @NonNull
  public final TextView writeTwitterNameText;

  @NonNull
  public final ImageView writeTwitterPicImage;

  @NonNull
  public final CEditTextImageViewFix writeTextImageView;

  private TwitterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listLayout,
      @NonNull WebView listWebView, @NonNull LinearLayout loginLayout,
      @NonNull WebView loginWebView, @NonNull LinearLayout writeLayout,
      @NonNull FrameLayout writeCaptionLayout, @NonNull ImageButton writeCaptionCloseButton,
      @NonNull TextView writeCaptionTitle, @NonNull Button writeCurrPriceButton,
      @NonNull LinearLayout writeHeaderLayout, @NonNull TextView writeRemainsText,
      @NonNull Button writeSendButton, @NonNull TextView writeTwitterNameText,
      @NonNull ImageView writeTwitterPicImage, @NonNull CEditTextImageViewFix writeTextImageView) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.listWebView = listWebView;
    this.loginLayout = loginLayout;
    this.loginWebView = loginWebView;
    this.writeLayout = writeLayout;
    this.writeCaptionLayout = writeCaptionLayout;
    this.writeCaptionCloseButton = writeCaptionCloseButton;
    this.writeCaptionTitle = writeCaptionTitle;
    this.writeCurrPriceButton = writeCurrPriceButton;
    this.writeHeaderLayout = writeHeaderLayout;
    this.writeRemainsText = writeRemainsText;
    this.writeSendButton = writeSendButton;
    this.writeTwitterNameText = writeTwitterNameText;
    this.writeTwitterPicImage = writeTwitterPicImage;
    this.writeTextImageView = writeTextImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwitterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwitterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_twitter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwitterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_twitter_list;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.view_twitter_list_web;
      WebView listWebView = ViewBindings.findChildViewById(rootView, id);
      if (listWebView == null) {
        break missingId;
      }

      id = R.id.view_twitter_login;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.view_twitter_login_web;
      WebView loginWebView = ViewBindings.findChildViewById(rootView, id);
      if (loginWebView == null) {
        break missingId;
      }

      id = R.id.view_twitter_write;
      LinearLayout writeLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeLayout == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_caption;
      FrameLayout writeCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeCaptionLayout == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_caption_close;
      ImageButton writeCaptionCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (writeCaptionCloseButton == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_caption_title;
      TextView writeCaptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (writeCaptionTitle == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_currprice;
      Button writeCurrPriceButton = ViewBindings.findChildViewById(rootView, id);
      if (writeCurrPriceButton == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_header;
      LinearLayout writeHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeHeaderLayout == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_remains;
      TextView writeRemainsText = ViewBindings.findChildViewById(rootView, id);
      if (writeRemainsText == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_send;
      Button writeSendButton = ViewBindings.findChildViewById(rootView, id);
      if (writeSendButton == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_twitter_name;
      TextView writeTwitterNameText = ViewBindings.findChildViewById(rootView, id);
      if (writeTwitterNameText == null) {
        break missingId;
      }

      id = R.id.view_twitter_write_twitter_pic;
      ImageView writeTwitterPicImage = ViewBindings.findChildViewById(rootView, id);
      if (writeTwitterPicImage == null) {
        break missingId;
      }

      id = R.id.view_twitter_writer_textimg;
      CEditTextImageViewFix writeTextImageView = ViewBindings.findChildViewById(rootView, id);
      if (writeTextImageView == null) {
        break missingId;
      }

      return new TwitterBinding((LinearLayout) rootView, listLayout, listWebView, loginLayout,
          loginWebView, writeLayout, writeCaptionLayout, writeCaptionCloseButton, writeCaptionTitle,
          writeCurrPriceButton, writeHeaderLayout, writeRemainsText, writeSendButton,
          writeTwitterNameText, writeTwitterPicImage, writeTextImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(QuickMenuManager.decodeString("").concat(missingId));
  }
}
