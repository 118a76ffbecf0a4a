/*
 * Binds the views of the common_listview_popup layout to typed fields, so callers can reach them
 * without repeated lookups. Either call inflate(), which inflates the layout and then calls
 * bind(), or call bind() on a root that is already inflated. bind() checks the views in a fixed
 * order and throws a NullPointerException naming the first missing id, so it never returns a
 * partly bound object. The root RelativeLayout is stored twice: as the private root and as
 * popupLayout.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

/**
 * ViewBinding class for the common list view popup layout.
 */
public final class KeypadPopupBinding implements ViewBinding {
    /**
     * This is the same object as popupLayout, and it is exposed only through getRoot().
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Bound from id dialogExit. listView and titleView come from dialogListView and dialogTitle.
     */
    @NonNull
    public final TextView exitButton;

    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView titleView;

    /**
     * firstLayout and secondLayout come from ids linearLayout1 and linearLayout2.
     */
    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    /**
     * This field is not looked up by id: bind() casts the root view itself into it.
     */
    @NonNull
    public final RelativeLayout popupLayout;

    /**
     * arrowLayout comes from id rlArrow, firstText from textView1 and arrowText from tvArrow.
     */
    @NonNull
    public final RelativeLayout arrowLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView arrowText;

    /**
     * Private, so instances come only from bind(), which has already null-checked every view it
     * looks up.
     */
    private KeypadPopupBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView exitButton,
            @NonNull ListView listView,
            @NonNull TextView titleView,
            @NonNull LinearLayout firstLayout,
            @NonNull LinearLayout secondLayout,
            @NonNull RelativeLayout popupLayout,
            @NonNull RelativeLayout arrowLayout,
            @NonNull TextView firstText,
            @NonNull TextView arrowText) {
        this.rootView = rootView;
        this.exitButton = exitButton;
        this.listView = listView;
        this.titleView = titleView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.popupLayout = popupLayout;
        this.arrowLayout = arrowLayout;
        this.firstText = firstText;
        this.arrowText = arrowText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout that bind() received, not a copy.
        return rootView;
    }

    @NonNull
    public static KeypadPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no parent layout parameters to apply to the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KeypadPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.common_listview_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KeypadPopupBinding bind(@NonNull View rootView) {
        // viewId is reassigned before each lookup, so every error branch can pass the id that just
        // failed to getResourceName.
        int viewId;

        viewId = R.id.dialogExit;
        TextView exitButton = ViewBindings.findChildViewById(rootView, viewId);
        if (exitButton == null) {
            // The message is the decoded prefix followed by the full resource name of the missing
            // id, in the package:id/name form that getResourceName returns.
            throw new NullPointerException(StringDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.dialogListView;
        ListView listView = ViewBindings.findChildViewById(rootView, viewId);
        if (listView == null) {
            throw new NullPointerException(StringDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.dialogTitle;
        TextView titleView = ViewBindings.findChildViewById(rootView, viewId);
        if (titleView == null) {
            throw new NullPointerException(StringDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.linearLayout1;
        LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (firstLayout == null) {
            throw new NullPointerException(StringDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.linearLayout2;
        LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (secondLayout == null) {
            throw new NullPointerException(StringDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        // A cast, not a lookup. It throws ClassCastException if the root is not a RelativeLayout.
        // Because it comes after the linearLayout2 check, a missing earlier id is reported before
        // a wrong root type.
        RelativeLayout popupLayout = (RelativeLayout) rootView;

        viewId = R.id.rlArrow;
        RelativeLayout arrowLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (arrowLayout == null) {
            throw new NullPointerException(StringDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.textView1;
        TextView firstText = ViewBindings.findChildViewById(rootView, viewId);
        if (firstText == null) {
            throw new NullPointerException(StringDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.tvArrow;
        TextView arrowText = ViewBindings.findChildViewById(rootView, viewId);
        if (arrowText == null) {
            throw new NullPointerException(StringDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        // The root is passed twice, once as rootView and once as popupLayout. The remaining
        // arguments follow the constructor's parameter order exactly.
        return new KeypadPopupBinding(
                popupLayout,
                exitButton,
                listView,
                titleView,
                firstLayout,
                secondLayout,
                popupLayout,
                arrowLayout,
                firstText,
                arrowText);
    }
}
