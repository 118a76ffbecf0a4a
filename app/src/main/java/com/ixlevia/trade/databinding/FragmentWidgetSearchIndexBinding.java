/*
 * Binds an inflated index-search layout, rooted in a ConstraintLayout, to ten typed child fields:
 * two buttons, four nested ConstraintLayouts, an edit text, an empty-state image and text, and a
 * list. inflate loads the layout, optionally attaches it, and delegates to bind. bind checks every
 * child id in declaration order and either returns a fully populated binding or throws a
 * NullPointerException carrying the first missing view's resource name.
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

/**
 * Fixed once built: all fields are final and assigned only by the private constructor that bind
 * calls.
 */
public final class FragmentWidgetSearchIndexBinding implements ViewBinding {
    /**
     * Kept private and surfaced through getRoot to satisfy ViewBinding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every public field is non-null by construction, since bind never reaches the constructor
     * with a null lookup result.
     */
    @NonNull
    public final Button btnIndex;

    @NonNull
    public final Button btnSearch;

    @NonNull
    public final ConstraintLayout clEmpty;

    @NonNull
    public final ConstraintLayout clIndexSelector;

    @NonNull
    public final ConstraintLayout clInput;

    @NonNull
    public final ConstraintLayout clSearch;

    @NonNull
    public final EditText etIndexInput;

    @NonNull
    public final ImageView ivEmpty;

    @NonNull
    public final RecyclerView rvIndex;

    @NonNull
    public final TextView tvEmpty;

    private FragmentWidgetSearchIndexBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnIndex, @NonNull Button btnSearch,
            @NonNull ConstraintLayout clEmpty, @NonNull ConstraintLayout clIndexSelector,
            @NonNull ConstraintLayout clInput, @NonNull ConstraintLayout clSearch,
            @NonNull EditText etIndexInput, @NonNull ImageView ivEmpty,
            @NonNull RecyclerView rvIndex, @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.btnIndex = btnIndex;
        this.btnSearch = btnSearch;
        this.clEmpty = clEmpty;
        this.clIndexSelector = clIndexSelector;
        this.clInput = clInput;
        this.clSearch = clSearch;
        this.etIndexInput = etIndexInput;
        this.ivEmpty = ivEmpty;
        this.rvIndex = rvIndex;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWidgetSearchIndexBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment, so the root carries no
        // parent-supplied layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWidgetSearchIndexBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; the parent only lends layout parameters, and the
        // later addView performs the actual attachment when asked.
        View root = inflater.inflate(dc.ǎ̌ʍ̎(1523140574), parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWidgetSearchIndexBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // Lookups run btnIndex first and tvEmpty last; the first null breaks out with id still set
        // to that view, and later ids are not checked.
        missingId: {
            id = dc.ǎ̌ʍ̎(1523337035);
            Button btnIndex = ViewBindings.findChildViewById(rootView, id);
            if (btnIndex == null) {
                break missingId;
            }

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

            id = dc._͏̍ʓǓ(-1414887080);
            ConstraintLayout clIndexSelector = ViewBindings.findChildViewById(rootView, id);
            if (clIndexSelector == null) {
                break missingId;
            }

            id = dc.ǌ̍ȑʍ(811642584);
            ConstraintLayout clInput = ViewBindings.findChildViewById(rootView, id);
            if (clInput == null) {
                break missingId;
            }

            id = dc.ǎ̌ʍ̎(1523336712);
            ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
            if (clSearch == null) {
                break missingId;
            }

            id = dc.ǎ̌ʍ̎(1523336667);
            EditText etIndexInput = ViewBindings.findChildViewById(rootView, id);
            if (etIndexInput == null) {
                break missingId;
            }

            id = dc._͏̍ʓǓ(-1414886402);
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

            id = dc.ǎ̌ʍ̎(1523335910);
            RecyclerView rvIndex = ViewBindings.findChildViewById(rootView, id);
            if (rvIndex == null) {
                break missingId;
            }

            id = dc.ǎ̌ʍ̎(1523335663);
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            // The root is cast only now, after every lookup has passed; a root that is not a
            // ConstraintLayout fails here with ClassCastException.
            return new FragmentWidgetSearchIndexBinding((ConstraintLayout) rootView, btnIndex,
                    btnSearch, clEmpty, clIndexSelector, clInput, clSearch, etIndexInput, ivEmpty,
                    rvIndex, tvEmpty);
        }
        // Example: if clSearch is absent, btnIndex through clInput were found, id holds clSearch's
        // id, and the thrown message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // The message prefix comes from HolderWidgetSearchIndexBinding.decodeString, which the
        // other bindings' error paths also use.
        throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("").concat(missingId));
    }
}
