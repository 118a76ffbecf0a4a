/*
 * Binds the view_pdfview layout, whose LinearLayout root holds a PDFView with its FrameLayout, a
 * password row (an EditText, its LinearLayout and two info TextViews), a caption FrameLayout with
 * close and save ImageButtons and a title, and a loading TextView with a ProgressBar. inflate
 * creates the root without attaching it and hands it to bind; bind may also be called on a root
 * inflated elsewhere. bind checks the twelve child ids in declaration order and either builds the
 * binding or throws a NullPointerException naming the first id not found.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.github.barteksc.pdfviewer.PDFView;

public final class PdfViewBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot; every public field is a view that bind found
   * under this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final LinearLayout passwordInputLayout;

  @NonNull
  public final FrameLayout pdfLayout;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final TextView passwordInfoText0;

  @NonNull
  public final TextView passwordInfoText1;

  @NonNull
  public final FrameLayout captionLayout;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ImageButton saveButton;

  @NonNull
  public final TextView titleText;

  private PdfViewBinding(@NonNull LinearLayout rootView, @NonNull EditText passwordInput,
      @NonNull LinearLayout passwordInputLayout, @NonNull FrameLayout pdfLayout,
      @NonNull PDFView pdfView, @NonNull TextView passwordInfoText0,
      @NonNull TextView passwordInfoText1, @NonNull FrameLayout captionLayout,
      @NonNull ImageButton closeButton, @NonNull TextView loadingText,
      @NonNull ProgressBar loadingProgressBar, @NonNull ImageButton saveButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.passwordInput = passwordInput;
    this.passwordInputLayout = passwordInputLayout;
    this.pdfLayout = pdfLayout;
    this.pdfView = pdfView;
    this.passwordInfoText0 = passwordInfoText0;
    this.passwordInfoText1 = passwordInfoText1;
    this.captionLayout = captionLayout;
    this.closeButton = closeButton;
    this.loadingText = loadingText;
    this.loadingProgressBar = loadingProgressBar;
    this.saveButton = saveButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent while leaving attachment to the addView call. A null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.view_pdfview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces a chain of nested ifs: every failed lookup breaks out to the
    // shared throw below, carrying the id last assigned.
    missingId: {
      id = R.id.et_input_password;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.layout_input_password;
      LinearLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.layout_pdf;
      FrameLayout pdfLayout = ViewBindings.findChildViewById(rootView, id);
      if (pdfLayout == null) {
        break missingId;
      }

      // The lookup result is cast to PDFView on assignment, so a view with this id of another
      // class throws ClassCastException here; the same holds for each typed lookup.
      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.tv_input_password_info0;
      TextView passwordInfoText0 = ViewBindings.findChildViewById(rootView, id);
      if (passwordInfoText0 == null) {
        break missingId;
      }

      id = R.id.tv_input_password_info1;
      TextView passwordInfoText1 = ViewBindings.findChildViewById(rootView, id);
      if (passwordInfoText1 == null) {
        break missingId;
      }

      id = R.id.view_pdfview_caption;
      FrameLayout captionLayout = ViewBindings.findChildViewById(rootView, id);
      if (captionLayout == null) {
        break missingId;
      }

      id = R.id.view_pdfview_close;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Lookup order only decides which id is reported when several are absent. With both this id
      // and view_pdfview_title missing, the message names view_pdfview_logingtextview.
      id = R.id.view_pdfview_logingtextview;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.view_pdfview_progressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.view_pdfview_save;
      ImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.view_pdfview_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new PdfViewBinding((LinearLayout) rootView, passwordInput, passwordInputLayout,
          pdfLayout, pdfView, passwordInfoText0, passwordInfoText1, captionLayout, closeButton,
          loadingText, loadingProgressBar, saveButton, titleText);
    }
    // The message is the string returned by RecognizeManager.unmaskString followed by the resource
    // name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(RecognizeManager.unmaskString("").concat(missingId));
  }
}
