/*
 * Binds a stock list item rooted in a ConstraintLayout to three text views for market name, stock
 * code and stock name. bind casts the root first, then looks the three texts up by id in that
 * order. It returns a binding that exposes the root twice, or throws a NullPointerException naming
 * the first missing view.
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

public final class HolderWidgetSearchStockBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * Identical to root; both constructor arguments receive the same cast view.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvMarketName;

    @NonNull
    public final TextView tvStockCode;

    @NonNull
    public final TextView tvStockName;

    private HolderWidgetSearchStockBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout rootView, @NonNull TextView tvMarketName,
            @NonNull TextView tvStockCode, @NonNull TextView tvStockName) {
        this.root = root;
        this.rootView = rootView;
        this.tvMarketName = tvMarketName;
        this.tvStockCode = tvStockCode;
        this.tvStockName = tvStockName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static HolderWidgetSearchStockBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no layout parameters are inherited.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HolderWidgetSearchStockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false borrows its layout parameters; attaching is
        // left to the addView step.
        View root = inflater.inflate(dc._͏̍ʓǓ(-1414559608), parent, false);
        // Needs a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderWidgetSearchStockBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            // Cast before any child is checked, so a non-ConstraintLayout root throws
            // ClassCastException regardless of which ids exist.
            ConstraintLayout rootView_ = (ConstraintLayout) rootView;

            id = dc._͏̍ʓǓ(-1414885704);
            TextView tvMarketName = ViewBindings.findChildViewById(rootView, id);
            if (tvMarketName == null) {
                break missingId;
            }

            id = dc.ǌ̍ȑʍ(811641139);
            TextView tvStockCode = ViewBindings.findChildViewById(rootView, id);
            if (tvStockCode == null) {
                break missingId;
            }

            id = dc._͏̍ʓǓ(-1414885709);
            TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
            if (tvStockName == null) {
                break missingId;
            }

            return new HolderWidgetSearchStockBinding(rootView_, rootView_, tvMarketName,
                    tvStockCode, tvStockName);
        }
        // If tvStockCode is missing, tvMarketName was found, tvStockName is never searched, and
        // the message ends with tvStockCode's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(HolderWidgetSearchIndexBinding.decodeString("").concat(missingId));
    }
}
