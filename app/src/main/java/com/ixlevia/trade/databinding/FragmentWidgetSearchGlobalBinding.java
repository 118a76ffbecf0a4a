/*
 * Wraps an inflated search layout whose root is a ConstraintLayout and exposes its seven children
 * as typed, non-null fields. The inflate overloads load the layout and pass the root to bind. bind
 * finds each child by id in a fixed order and builds the binding only when all are present;
 * otherwise it throws a NullPointerException naming the first missing resource.
 */
package com.ixlevia.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;

public final class FragmentWidgetSearchGlobalBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Public view fields can never be null, because bind refuses to construct the binding when any
     * lookup returns null.
     */
    @NonNull
    public final Button btnSearch;

    @NonNull
    public final ConstraintLayout clEmpty;

    @NonNull
    public final ConstraintLayout clInput;

    @NonNull
    public final EditText etGlobalInput;

    @NonNull
    public final ImageView ivEmpty;

    @NonNull
    public final RecyclerView rvStock;

    @NonNull
    public final TextView tvEmpty;

    /**
     * Private so instances come only from bind, which has already checked every argument.
     */
    private FragmentWidgetSearchGlobalBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnSearch, @NonNull ConstraintLayout clEmpty,
            @NonNull ConstraintLayout clInput, @NonNull EditText etGlobalInput,
            @NonNull ImageView ivEmpty, @NonNull RecyclerView rvStock,
            @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.btnSearch = btnSearch;
        this.clEmpty = clEmpty;
        this.clInput = clInput;
        this.etGlobalInput = etGlobalInput;
        this.ivEmpty = ivEmpty;
        this.rvStock = rvStock;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWidgetSearchGlobalBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from one and is attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWidgetSearchGlobalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so it can supply layout parameters, but attaching is left to the
        // explicit addView below, driven by attachToParent.
        View root = inflater.inflate(dc.ǎ̌ʍ̎(1523140575), parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWidgetSearchGlobalBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // Each id is assigned before its lookup, so after a break id still holds the failing one,
        // and lookups after the first failure are skipped.
        missingId: {
            id = dc.ǎ̌ʍ̎(1523337033);
            Button btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = dc._͏̍ʓǓ(-1414887079);
            ConstraintLayout clEmpty = ViewBindings.findChildViewById(rootView, id);
            if (clEmpty == null) {
                break missingId;
            }

            id = dc._͏̍ʓǓ(-1414887077);
            ConstraintLayout clInput = ViewBindings.findChildViewById(rootView, id);
            if (clInput == null) {
                break missingId;
            }

            id = dc.ǎ̌ʍ̎(1523336668);
            EditText etGlobalInput = ViewBindings.findChildViewById(rootView, id);
            if (etGlobalInput == null) {
                break missingId;
            }

            id = dc._͏̍ʓǓ(-1414886402);
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

            id = dc.ǎ̌ʍ̎(1523335909);
            RecyclerView rvStock = ViewBindings.findChildViewById(rootView, id);
            if (rvStock == null) {
                break missingId;
            }

            id = dc.ǌ̍ȑʍ(811641150);
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            // The cast runs only after all seven lookups succeed; a root of another type throws
            // ClassCastException here.
            return new FragmentWidgetSearchGlobalBinding((ConstraintLayout) rootView, btnSearch,
                    clEmpty, clInput, etGlobalInput, ivEmpty, rvStock, tvEmpty);
        }
        // For example, if rvStock is missing, the message names its resource and tvEmpty is never
        // searched for.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("").concat(missingId));
    }
}
