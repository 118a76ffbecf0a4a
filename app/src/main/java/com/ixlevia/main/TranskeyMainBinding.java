/*
 * Binds the transkey_main layout: three image buttons, an entry EditText, text labels, title
 * views, scroll and container layouts, plus a nested NaviBarBinding for the view with id
 * keypadNaviBar. inflate() inflates the layout and passes its root to bind(); bind() can also be
 * given a root that is already inflated. bind() looks up each id in turn, throws a
 * NullPointerException naming the first missing one, and builds the instance only after every
 * check has passed. The navigation bar is found as a plain View and then bound by
 * NaviBarBinding.bind(). The root RelativeLayout serves as both rootView and mainLayout.
 */
package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;
import com.valreza.mainlib.Scrap.TextDecoder;

/**
 * ViewBinding class for Transkey main layout.
 */
public final class TranskeyMainBinding implements ViewBinding {
    /**
     * This is the same object as mainLayout, and it is returned by getRoot().
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Bound from id cancel. clearAllButton and doneButton come from ids clearall and done.
     */
    @NonNull
    public final ImageButton cancelButton;

    @NonNull
    public final ImageButton clearAllButton;

    @NonNull
    public final ImageButton doneButton;

    /**
     * editContainer, editLayout and editZoomLayout come from ids editContainer, editlayout and
     * editzoomlayoutC. Match this exact spelling and case when changing the layout.
     */
    @NonNull
    public final RelativeLayout editContainer;

    @NonNull
    public final RelativeLayout editLayout;

    @NonNull
    public final RelativeLayout editZoomLayout;

    /**
     * The only EditText in this binding, bound from id entry.
     */
    @NonNull
    public final EditText entryField;

    /**
     * keyZoomLayout comes from id keyZoom and keyLayout from id keylayout. The two have different
     * view types: RelativeLayout and LinearLayout.
     */
    @NonNull
    public final RelativeLayout keyZoomLayout;

    @NonNull
    public final LinearLayout keyLayout;

    /**
     * Bound from id keypadContainer as a FrameLayout.
     */
    @NonNull
    public final FrameLayout keypadContainer;

    /**
     * This holds a nested binding rather than a View. It is built from the view with id
     * keypadNaviBar.
     */
    @NonNull
    public final NaviBarBinding keypadNaviBar;

    /**
     * Bound from id keyscroll.
     */
    @NonNull
    public final HorizontalScrollView keyScroll;

    /**
     * label, infoMessageLabel and noticeMessageLabel come from ids label, label_info_message and
     * label_notice_message.
     */
    @NonNull
    public final TextView label;

    @NonNull
    public final TextView infoMessageLabel;

    @NonNull
    public final TextView noticeMessageLabel;

    /**
     * This field is not looked up by id: bind() casts the root view into it.
     */
    @NonNull
    public final RelativeLayout mainLayout;

    /**
     * titleLabel is a TextView from id titleLabel. transkeyTitle is an ImageView and
     * transkeyTitleFrame a FrameLayout, from ids transkeyTitle and transkeyTitleFrame.
     */
    @NonNull
    public final TextView titleLabel;

    @NonNull
    public final ImageView transkeyTitle;

    @NonNull
    public final FrameLayout transkeyTitleFrame;

    /**
     * Private, so instances come only from bind(), after every looked-up view has been
     * null-checked and the navigation bar has been bound.
     */
    private TranskeyMainBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageButton cancelButton,
            @NonNull ImageButton clearAllButton,
            @NonNull ImageButton doneButton,
            @NonNull RelativeLayout editContainer,
            @NonNull RelativeLayout editLayout,
            @NonNull RelativeLayout editZoomLayout,
            @NonNull EditText entryField,
            @NonNull RelativeLayout keyZoomLayout,
            @NonNull LinearLayout keyLayout,
            @NonNull FrameLayout keypadContainer,
            @NonNull NaviBarBinding keypadNaviBar,
            @NonNull HorizontalScrollView keyScroll,
            @NonNull TextView label,
            @NonNull TextView infoMessageLabel,
            @NonNull TextView noticeMessageLabel,
            @NonNull RelativeLayout mainLayout,
            @NonNull TextView titleLabel,
            @NonNull ImageView transkeyTitle,
            @NonNull FrameLayout transkeyTitleFrame) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.clearAllButton = clearAllButton;
        this.doneButton = doneButton;
        this.editContainer = editContainer;
        this.editLayout = editLayout;
        this.editZoomLayout = editZoomLayout;
        this.entryField = entryField;
        this.keyZoomLayout = keyZoomLayout;
        this.keyLayout = keyLayout;
        this.keypadContainer = keypadContainer;
        this.keypadNaviBar = keypadNaviBar;
        this.keyScroll = keyScroll;
        this.label = label;
        this.infoMessageLabel = infoMessageLabel;
        this.noticeMessageLabel = noticeMessageLabel;
        this.mainLayout = mainLayout;
        this.titleLabel = titleLabel;
        this.transkeyTitle = transkeyTitle;
        this.transkeyTitleFrame = transkeyTitleFrame;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout passed to bind(), which is also mainLayout.
        return rootView;
    }

    @NonNull
    public static TranskeyMainBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no parent layout parameters and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TranskeyMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.transkey_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TranskeyMainBinding bind(@NonNull View rootView) {
        // viewId is reassigned before each lookup, so each error branch can pass the id that just
        // failed to getResourceName.
        int viewId;
        
        viewId = R.id.cancel;
        ImageButton cancelButton = ViewBindings.findChildViewById(rootView, viewId);
        if (cancelButton == null) {
            // The message is the TextDecoder prefix followed by the full resource name of the
            // missing id. Because the lookups run in a fixed order, this reports only the first
            // missing view, even if several are absent.
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.clearall;
        ImageButton clearAllButton = ViewBindings.findChildViewById(rootView, viewId);
        if (clearAllButton == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.done;
        ImageButton doneButton = ViewBindings.findChildViewById(rootView, viewId);
        if (doneButton == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.editContainer;
        RelativeLayout editContainer = ViewBindings.findChildViewById(rootView, viewId);
        if (editContainer == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.editlayout;
        RelativeLayout editLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (editLayout == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.editzoomlayoutC;
        RelativeLayout editZoomLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (editZoomLayout == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.entry;
        // Found with the same lookup as the layouts and cast to EditText by the generic return
        // type. A view of another type under this id would fail the assignment with
        // ClassCastException.
        EditText entryField = ViewBindings.findChildViewById(rootView, viewId);
        if (entryField == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.keyZoom;
        RelativeLayout keyZoomLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (keyZoomLayout == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.keylayout;
        LinearLayout keyLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (keyLayout == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.keypadContainer;
        FrameLayout keypadContainer = ViewBindings.findChildViewById(rootView, viewId);
        if (keypadContainer == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.keypadNaviBar;
        // Found as a plain View, because only its id is known here. The typed binding is built in
        // the next step.
        View keypadNaviBarView = ViewBindings.findChildViewById(rootView, viewId);
        if (keypadNaviBarView == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }
        // This runs only after the null check above, so NaviBarBinding.bind() never receives null
        // from this method.
        NaviBarBinding keypadNaviBar = NaviBarBinding.bind(keypadNaviBarView);

        viewId = R.id.keyscroll;
        HorizontalScrollView keyScroll = ViewBindings.findChildViewById(rootView, viewId);
        if (keyScroll == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.label;
        TextView label = ViewBindings.findChildViewById(rootView, viewId);
        if (label == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.label_info_message;
        TextView infoMessageLabel = ViewBindings.findChildViewById(rootView, viewId);
        if (infoMessageLabel == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.label_notice_message;
        TextView noticeMessageLabel = ViewBindings.findChildViewById(rootView, viewId);
        if (noticeMessageLabel == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        // A cast, not a lookup. It comes after the label_notice_message check, so a wrong root
        // type is reported only once all the earlier ids have been found.
        RelativeLayout mainLayout = (RelativeLayout) rootView;

        viewId = R.id.titleLabel;
        TextView titleLabel = ViewBindings.findChildViewById(rootView, viewId);
        if (titleLabel == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.transkeyTitle;
        ImageView transkeyTitle = ViewBindings.findChildViewById(rootView, viewId);
        if (transkeyTitle == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        viewId = R.id.transkeyTitleFrame;
        FrameLayout transkeyTitleFrame = ViewBindings.findChildViewById(rootView, viewId);
        if (transkeyTitleFrame == null) {
            throw new NullPointerException(TextDecoder.decode((Object) "").concat(rootView.getResources().getResourceName(viewId)));
        }

        // mainLayout fills both the rootView and the mainLayout parameters. All other arguments
        // follow the constructor's parameter order exactly, and swapping two views of the same
        // type would compile without error.
        return new TranskeyMainBinding(
                mainLayout,
                cancelButton,
                clearAllButton,
                doneButton,
                editContainer,
                editLayout,
                editZoomLayout,
                entryField,
                keyZoomLayout,
                keyLayout,
                keypadContainer,
                keypadNaviBar,
                keyScroll,
                label,
                infoMessageLabel,
                noticeMessageLabel,
                mainLayout,
                titleLabel,
                transkeyTitle,
                transkeyTitleFrame);
    }
}
