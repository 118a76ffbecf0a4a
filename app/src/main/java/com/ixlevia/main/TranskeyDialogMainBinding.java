/*
 * Binds the transkey_dialog_main layout into typed fields. inflate inflates the layout and passes
 * its root to bind, which looks up nine child ids in a fixed order, then finds the transkey_navi
 * child and wraps it with TranskeyNaviBarBinding.bind as a nested binding. The root fills both
 * rootView and transkeyRoot, so it must be a RelativeLayout. If any lookup finds nothing, bind
 * throws a NullPointerException whose message ends with that id's resource name.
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
import com.valreza.mainlib.job.XorStringUtil;

/**
 * View Binding implementation class
 */
public final class TranskeyDialogMainBinding implements ViewBinding {
    /**
     * Reachable from outside only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton clearButton;


    @NonNull
    public final RelativeLayout editContainer;


    @NonNull
    public final LinearLayout editLayout;


    @NonNull
    public final EditText entryEditText;


    @NonNull
    public final LinearLayout keyLayout;


    @NonNull
    public final FrameLayout keypadContainer;


    @NonNull
    public final HorizontalScrollView keyScrollView;


    @NonNull
    public final TextView labelView;


    @NonNull
    public final RelativeLayout mainLayout;


    /**
     * The same object as rootView, taken by cast rather than by lookup.
     */
    @NonNull
    public final RelativeLayout transkeyRoot;


    /**
     * Nested binding for the navigation bar, built from the view found under transkey_navi, so its
     * own children are reached through it.
     */
    @NonNull
    public final TranskeyNaviBarBinding naviBinding;

    private TranskeyDialogMainBinding(@NonNull RelativeLayout rootView,
                                     @NonNull ImageButton clearButton,
                                     @NonNull RelativeLayout editContainer,
                                     @NonNull LinearLayout editLayout, @NonNull EditText entryEditText,
                                     @NonNull LinearLayout keyLayout,
                                     @NonNull FrameLayout keypadContainer,
                                     @NonNull HorizontalScrollView keyScrollView,
                                     @NonNull TextView labelView, @NonNull RelativeLayout mainLayout,
                                     @NonNull RelativeLayout transkeyRoot,
                                     @NonNull TranskeyNaviBarBinding naviBinding) {
        this.rootView = rootView;
        this.clearButton = clearButton;
        this.editContainer = editContainer;
        this.editLayout = editLayout;
        this.entryEditText = entryEditText;
        this.keyLayout = keyLayout;
        this.keypadContainer = keypadContainer;
        this.keyScrollView = keyScrollView;
        this.labelView = labelView;
        this.mainLayout = mainLayout;
        this.transkeyRoot = transkeyRoot;
        this.naviBinding = naviBinding;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TranskeyDialogMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TranskeyDialogMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The inflater is never asked to attach; the add is done explicitly, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.transkey_dialog_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TranskeyDialogMainBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the lookup last tried, so breaking out leaves it on the first id not
        // found. Example: if keyscroll is missing, the six earlier views are found, the keyscroll
        // lookup breaks out, and label, mainlayout and transkey_navi are never looked up.
        missingId:
        {
            id = R.id.clearall;
            // findChildViewById searches below rootView, not the root itself; a view with this id
            // but another class fails on the typed assignment.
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
            LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
            if (editLayout == null) {
                break missingId;
            }

            id = R.id.entry;
            EditText entryEditText = ViewBindings.findChildViewById(rootView, id);
            if (entryEditText == null) {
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

            id = R.id.keyscroll;
            HorizontalScrollView keyScrollView = ViewBindings.findChildViewById(rootView, id);
            if (keyScrollView == null) {
                break missingId;
            }

            id = R.id.label;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = R.id.mainlayout;
            RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            // This cast runs only after the nine lookups succeed, so a root of the wrong type
            // throws ClassCastException at this point rather than the missing-view exception.
            RelativeLayout transkeyRoot = (RelativeLayout) rootView;

            id = R.id.transkey_navi;
            // Found as a plain View because its children are resolved by the nested binding.
            View naviView = ViewBindings.findChildViewById(rootView, id);
            if (naviView == null) {
                break missingId;
            }
            // This nested bind runs only once the navi view is known to exist.
            TranskeyNaviBarBinding naviBinding = TranskeyNaviBarBinding.bind(naviView);

            return new TranskeyDialogMainBinding((RelativeLayout) rootView, clearButton, editContainer,
                    editLayout, entryEditText, keyLayout, keypadContainer, keyScrollView, labelView,
                    mainLayout, transkeyRoot, naviBinding);
        }
        // getResourceName gives the id in package:type/entry form, so the message names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(XorStringUtil.decryptString("").concat(missingId));
    }
}
