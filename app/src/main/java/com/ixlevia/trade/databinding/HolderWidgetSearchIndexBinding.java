/*
 * Binds a one-text item layout rooted in a ConstraintLayout. It also hosts decodeString, the
 * static helper each of these bindings uses to build the prefix of its missing-view error message.
 * decodeString maps each character by XOR, with the key depending on the character's position
 * counted from the end.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;

public final class HolderWidgetSearchIndexBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * Same object as root; bind passes the cast view twice.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvIndexName;

    private HolderWidgetSearchIndexBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout rootView, @NonNull TextView tvIndexName) {
        this.root = root;
        this.rootView = rootView;
        this.tvIndexName = tvIndexName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static HolderWidgetSearchIndexBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HolderWidgetSearchIndexBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(dc._͏̍ʓǓ(-1414559607), parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderWidgetSearchIndexBinding bind(@NonNull View rootView) {
        // The cast comes before the lookup, so a root of another type throws ClassCastException
        // first.
        ConstraintLayout rootView_ = (ConstraintLayout) rootView;

        int id = dc.ǌ̍ȑʍ(811641151);
        TextView tvIndexName = ViewBindings.findChildViewById(rootView, id);
        // With only one child, a plain null check stands in for the labeled block the other
        // bindings use.
        if (tvIndexName == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException(decodeString("").concat(missingId));
        }

        return new HolderWidgetSearchIndexBinding(rootView_, rootView_, tvIndexName);
    }

    /**
     * The argument is cast to String, so a non-String throws ClassCastException and null throws
     * NullPointerException at length(); the output is always as long as the input.
     */
    public static String decodeString(Object string) {
        final String source = (String) string;
        final int length = source.length();
        final char[] decoded = new char[length];
        int index = length - 1;
        // Walks from the end in pairs, XOR-ing the last character of each pair with 87
        // and the one before it with 7.
        while (index >= 0) {
            char current = source.charAt(index);
            int previous = index - 1;
            decoded[index] = (char) (current ^ 87);
            // Trace for three characters: index 2 gets 87, index 1 gets 7, index 0 gets 87, then
            // previous is -1 and the loop breaks. For two characters, index 1 gets 87 and index 0
            // gets 7, so parity decides the first character's key.
            if (previous < 0) {
                break;
            }
            index -= 2;
            decoded[previous] = (char) (source.charAt(previous) ^ 7);
        }
        return new String(decoded);
    }
}
