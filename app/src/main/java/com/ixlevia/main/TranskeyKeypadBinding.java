/*
 * Binds the transkey_keypad layout: the root RelativeLayout plus five LinearLayout rows found
 * under ids transKeypad_row1 through transKeypad_row5. inflate() inflates the layout and hands its
 * root to bind(); bind() can also be given a root that is already inflated. The root is cast
 * before any lookup, so a wrong root type fails with ClassCastException ahead of any missing-row
 * NullPointerException. The root ends up stored twice, as the private root and as keypadLayout.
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
import com.valreza.mainlib.dialog.CommonDialog.MessageDecoder;

/**
 * ViewBinding class for Transkey keypad layout.
 */
public final class TranskeyKeypadBinding implements ViewBinding {
    /**
     * This is the same object as keypadLayout, and getRoot() returns it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout keypadLayout;

    /**
     * firstRow through fifthRow map in order to transKeypad_row1 through transKeypad_row5.
     */
    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final LinearLayout secondRow;

    @NonNull
    public final LinearLayout thirdRow;

    @NonNull
    public final LinearLayout fourthRow;

    @NonNull
    public final LinearLayout fifthRow;

    /**
     * Private, so bind() is the only caller, and it runs only after all five rows have passed
     * their null checks.
     */
    private TranskeyKeypadBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout keypadLayout,
            @NonNull LinearLayout firstRow,
            @NonNull LinearLayout secondRow,
            @NonNull LinearLayout thirdRow,
            @NonNull LinearLayout fourthRow,
            @NonNull LinearLayout fifthRow) {
        this.rootView = rootView;
        this.keypadLayout = keypadLayout;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the root passed to bind(), typed as RelativeLayout.
        return rootView;
    }

    @NonNull
    public static TranskeyKeypadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TranskeyKeypadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.transkey_keypad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TranskeyKeypadBinding bind(@NonNull View rootView) {
        // This cast runs first, so a root that is not a RelativeLayout fails before any row is
        // searched.
        RelativeLayout keypadLayout = (RelativeLayout) rootView;
        // viewId is reassigned before each lookup, so the error branch names the row that was not
        // found.
        int viewId;

        viewId = R.id.transKeypad_row1;
        LinearLayout firstRow = ViewBindings.findChildViewById(rootView, viewId);
        if (firstRow == null) {
            // The message is the prefix from the nested MessageDecoder in CommonDialog, followed
            // by the missing id's full resource name.
            throw new NullPointerException(MessageDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.transKeypad_row2;
        LinearLayout secondRow = ViewBindings.findChildViewById(rootView, viewId);
        if (secondRow == null) {
            throw new NullPointerException(MessageDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.transKeypad_row3;
        LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, viewId);
        if (thirdRow == null) {
            throw new NullPointerException(MessageDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.transKeypad_row4;
        LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, viewId);
        if (fourthRow == null) {
            throw new NullPointerException(MessageDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.transKeypad_row5;
        LinearLayout fifthRow = ViewBindings.findChildViewById(rootView, viewId);
        if (fifthRow == null) {
            throw new NullPointerException(MessageDecoder.decode("").concat(rootView.getResources().getResourceName(viewId)));
        }

        // keypadLayout fills both the rootView and keypadLayout parameters. The rows follow in
        // constructor order.
        return new TranskeyKeypadBinding(
                keypadLayout,
                keypadLayout,
                firstRow,
                secondRow,
                thirdRow,
                fourthRow,
                fifthRow);
    }
}
