/*
 * Binds the vertical pull-to-refresh header's inner frame, image, progress bar and two text views.
 * Unlike the other bindings, inflate always attaches the layout into the given parent and binds
 * against that parent. As a result, getRoot returns the parent rather than a view created by the
 * layout. bind stops at the first missing view and throws with its resource name.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.view.MessagePopup;

public final class PullToRefreshHeaderBinding2 implements ViewBinding {
    /**
     * Kept as a plain View, so no cast is made and any view type can serve as the root.
     */
    private final View rootView;

    public final FrameLayout innerLayout;
    public final ImageView image;
    public final ProgressBar progress;
    public final TextView subText;
    public final TextView text;

    private PullToRefreshHeaderBinding2(View rootView,
            FrameLayout innerLayout,
            ImageView image,
            ProgressBar progress,
            TextView subText,
            TextView text) {
        this.rootView = rootView;
        this.innerLayout = innerLayout;
        this.image = image;
        this.progress = progress;
        this.subText = subText;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static PullToRefreshHeaderBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // The two-argument inflate attaches to a non-null parent and returns it, which is why
            // bind is given the parent.
            inflater.inflate(R.layout.pull_to_refresh_header_vertical, parent);
            return bind(parent);
        }

        // A null parent is rejected because the layout has no container to attach to.
        throw new NullPointerException(MessagePopup.decryptString(""));
    }

    public static PullToRefreshHeaderBinding2 bind(View rootView) {
        // resId tracks the last id tried, so a missing sub text, for example, leaves it at
        // pull_to_refresh_sub_text for the message below.
        int resId = R.id.fl_inner;
        FrameLayout flInner = ViewBindings.findChildViewById(rootView, resId);
        if (flInner != null) {
            resId = R.id.pull_to_refresh_image;
            ImageView image = ViewBindings.findChildViewById(rootView, resId);
            if (image != null) {
                resId = R.id.pull_to_refresh_progress;
                ProgressBar progress = ViewBindings.findChildViewById(rootView, resId);
                if (progress != null) {
                    resId = R.id.pull_to_refresh_sub_text;
                    TextView subText = ViewBindings.findChildViewById(rootView, resId);
                    if (subText != null) {
                        resId = R.id.pull_to_refresh_text;
                        TextView text = ViewBindings.findChildViewById(rootView, resId);
                        if (text != null) {
                            return new PullToRefreshHeaderBinding2(rootView, flInner, image, progress, subText, text);
                        }
                    }
                }
            }
        }

        throw new NullPointerException(KeyEventCodes.decodeString("").concat(rootView.getResources().getResourceName(resId)));
    }
}
