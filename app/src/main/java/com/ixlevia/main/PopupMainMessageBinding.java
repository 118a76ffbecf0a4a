/*
 * Binds the popup message layout to its two text views. inflate builds the tree unattached and
 * then optionally adds it to the parent, and bind looks up both views by id. Each lookup is
 * checked on its own, so the exception names whichever view is absent. The root must be a
 * FrameLayout.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

public final class PopupMainMessageBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView messageContent1;
    public final TextView messageContent2;

    private PopupMainMessageBinding(FrameLayout rootView, TextView messageContent1, TextView messageContent2) {
        this.rootView = rootView;
        this.messageContent1 = messageContent1;
        this.messageContent2 = messageContent2;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static PopupMainMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PopupMainMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root; a null parent with
        // attachToParent true throws on addView.
        View view = inflater.inflate(R.layout.popup_main_message, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static PopupMainMessageBinding bind(View rootView) {
        TextView content1 = ViewBindings.findChildViewById(rootView, R.id.popup_main_message_content1);
        if (content1 == null) {
            throw new NullPointerException(ServiceResult.decodeString("").concat(rootView.getResources().getResourceName(R.id.popup_main_message_content1)));
        }

        TextView content2 = ViewBindings.findChildViewById(rootView, R.id.popup_main_message_content2);
        if (content2 == null) {
            throw new NullPointerException(ServiceResult.decodeString("").concat(rootView.getResources().getResourceName(R.id.popup_main_message_content2)));
        }

        // Throws ClassCastException if the root is not a FrameLayout, even after both text views
        // were found.
        return new PopupMainMessageBinding((FrameLayout) rootView, content1, content2);
    }
}
