/*
 * Binds a small ConstraintLayout item layout holding a check image and a name text. bind looks up
 * the image, casts the root, then looks up the text, and throws a NullPointerException naming the
 * first missing child. The root is exposed both as the private root behind getRoot and as the
 * public rootView field.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;

public final class HolderDialogBottomsheetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView ivCheck;

    /**
     * The same object as root; bind passes the cast view for both constructor arguments.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvName;

    private HolderDialogBottomsheetBinding(@NonNull ConstraintLayout root,
            @NonNull ImageView ivCheck, @NonNull ConstraintLayout rootView,
            @NonNull TextView tvName) {
        this.root = root;
        this.ivCheck = ivCheck;
        this.rootView = rootView;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static HolderDialogBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HolderDialogBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout parameters come from parent, while attachment happens only through the addView
        // call below.
        View root = inflater.inflate(dc._͏̍ʓǓ(-1414559602), parent, false);
        // A null parent with attachToParent true throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderDialogBottomsheetBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            id = dc.ǎ̌ʍ̎(1523336366);
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            // The cast sits between the two lookups: a missing ivCheck yields the
            // NullPointerException first, while a non-ConstraintLayout root with ivCheck present
            // throws ClassCastException here.
            ConstraintLayout rootView_ = (ConstraintLayout) rootView;
            id = dc.ǌ̍ȑʍ(811641144);
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new HolderDialogBottomsheetBinding(rootView_, ivCheck, rootView_, tvName);
        }
        // id holds whichever of ivCheck or tvName was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("").concat(missingId));
    }
}
