/*
 * Binds the transkey_popover_keypad layout: the root as rootLayout and five keypad row layouts.
 * inflate inflates the layout and passes its root to bind. bind casts the root first, then looks
 * up the rows in order from 1 to 5. If any row is missing it throws a NullPointerException whose
 * message ends with that id's resource name.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.view.MessagePopup;

/**
 * View Binding implementation class
 */
public final class TranskeyPopoverKeypadBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The same object as rootView, taken by cast rather than by lookup.
     */
    @NonNull
    public final RelativeLayout rootLayout;


    @NonNull
    public final LinearLayout row1;


    @NonNull
    public final LinearLayout row2;


    @NonNull
    public final LinearLayout row3;


    @NonNull
    public final LinearLayout row4;


    @NonNull
    public final LinearLayout row5;

    private TranskeyPopoverKeypadBinding(@NonNull RelativeLayout rootView,
                                        @NonNull RelativeLayout rootLayout, @NonNull LinearLayout row1,
                                        @NonNull LinearLayout row2, @NonNull LinearLayout row3,
                                        @NonNull LinearLayout row4, @NonNull LinearLayout row5) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TranskeyPopoverKeypadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TranskeyPopoverKeypadBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; the add is done explicitly, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.transkey_popover_keypad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TranskeyPopoverKeypadBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the lookup last tried, so breaking out leaves it on the first missing
        // row. Example: if transKeypad_row3 is missing, rows 1 and 2 are found and rows 4 and 5
        // are never looked up.
        missingId:
        {
            // The cast comes before any lookup, so a root that is not a RelativeLayout throws
            // ClassCastException before any row is checked.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.transKeypad_row1;
            // findChildViewById searches below rootView, not the root itself; a view with this id
            // but another class fails on the typed assignment.
            LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = R.id.transKeypad_row2;
            LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
            if (row2 == null) {
                break missingId;
            }

            id = R.id.transKeypad_row3;
            LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
            if (row3 == null) {
                break missingId;
            }

            id = R.id.transKeypad_row4;
            LinearLayout row4 = ViewBindings.findChildViewById(rootView, id);
            if (row4 == null) {
                break missingId;
            }

            id = R.id.transKeypad_row5;
            LinearLayout row5 = ViewBindings.findChildViewById(rootView, id);
            if (row5 == null) {
                break missingId;
            }

            // Reached only when all five rows were found.
            return new TranskeyPopoverKeypadBinding((RelativeLayout) rootView, rootLayout, row1, row2,
                    row3, row4, row5);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the package:type/entry name of the missing row, and the prefix
        // comes from MessagePopup.
        throw new NullPointerException(MessagePopup.decryptString("").concat(missingId));
    }
}
