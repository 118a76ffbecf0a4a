/*
 * Binds the children of the view_kakao layout into typed final fields. inflate inflates the layout
 * and passes its root to bind, which looks up six ids below that root in a fixed order. If any
 * lookup finds nothing, bind throws a NullPointerException whose message ends with that id's
 * resource name, and no binding is made. The root must be a LinearLayout, since bind casts it.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.job.XorStringUtil;
import com.valreza.mainlib.view.customview.CEditTextImageViewFix;

/**
 * View Binding implementation class
 */
public final class KakaoViewBinding implements ViewBinding {
    /**
     * Reachable from outside only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout writeLayout;


    @NonNull
    public final FrameLayout captionLayout;


    @NonNull
    public final ImageButton closeButton;


    @NonNull
    public final TextView titleView;


    @NonNull
    public final Button sendButton;

    @NonNull
    public final CEditTextImageViewFix textImageView;

    private KakaoViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout writeLayout,
                            @NonNull FrameLayout captionLayout, @NonNull ImageButton closeButton,
                            @NonNull TextView titleView, @NonNull Button sendButton,
                            @NonNull CEditTextImageViewFix textImageView) {
        this.rootView = rootView;
        this.writeLayout = writeLayout;
        this.captionLayout = captionLayout;
        this.closeButton = closeButton;
        this.titleView = titleView;
        this.sendButton = sendButton;
        this.textImageView = textImageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container.
     */
    @NonNull
    public static KakaoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KakaoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The inflater is never asked to attach; the add is done explicitly, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.view_kakao, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KakaoViewBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the lookup last tried, so breaking out leaves it on the first id not
        // found. Example: if view_kakao_write_send is missing, the four earlier views are found,
        // the send lookup breaks out, and view_kakao_writer_textimg is never looked up.
        missingId:
        {
            id = R.id.view_kakao_write;
            // findChildViewById searches below rootView, not the root itself; a view with this id
            // but another class fails on the typed assignment.
            LinearLayout writeLayout = ViewBindings.findChildViewById(rootView, id);
            if (writeLayout == null) {
                break missingId;
            }

            id = R.id.view_kakao_write_caption;
            FrameLayout captionLayout = ViewBindings.findChildViewById(rootView, id);
            if (captionLayout == null) {
                break missingId;
            }

            id = R.id.view_kakao_write_caption_close;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.view_kakao_write_caption_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.view_kakao_write_send;
            Button sendButton = ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            id = R.id.view_kakao_writer_textimg;
            CEditTextImageViewFix textImageView = ViewBindings.findChildViewById(rootView, id);
            if (textImageView == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new KakaoViewBinding((LinearLayout) rootView, writeLayout, captionLayout, closeButton,
                    titleView, sendButton, textImageView);
        }
        // getResourceName gives the id in package:type/entry form, so the message names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(XorStringUtil.decryptString("").concat(missingId));
    }
}
