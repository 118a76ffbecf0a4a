/*
 * Keeps one shared popup that covers the main visible area with a blur layout and an optional
 * trash image. show() creates the popup on first use and then sizes and displays it, and hide()
 * dismisses it if it is showing. onDismiss clears the layout references and the static instance,
 * so the next show() builds a new popup from the context it is given.
 */
package com.valreza.mainlib.view.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.R;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.ixlevia.main.LazyKeyHandler;

public class BlurPopup extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Shared popup: it is set on the first show() and stays set until the popup is dismissed, when
     * onDismiss resets it to null.
     */
    private static BlurPopup instance = null;

    private FrameLayout contentLayout = null;
    private ResourceManager resourceManager = null;

    private BlurPopup(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The context is used only when no popup exists; every call sizes the current popup again and
     * shows it over parent.
     */
    public static void show(Context context, View parent, boolean showTrash) {
        if(instance == null)
            instance = new BlurPopup(context);

        instance.showAt(parent, showTrash);
    }

    /**
     * Does nothing if no popup was created or the last one was already dismissed.
     */
    public static void hide() {
        if(instance == null)
            return;

        instance.dismissIfShowing();
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(LazyKeyHandler.decodeXor(""));

        contentLayout = (FrameLayout)inflater.inflate(R.layout.popup_main_blur, null);
        context.getResources();

        resourceManager = ResourceManager.getInstance(context);

        ImageView trash = (ImageView) contentLayout.findViewById(R.id.popup_main_blur_trash);
        if (trash != null) {
            trash.setImageDrawable(ResourceManager.getSingleImage(RecognizeManager.getStorageDirectory("")));
        }

        setBackgroundDrawable(null);
        setContentView(contentLayout);
        setOnDismissListener(this);
    }

    private Rect getVisibleRect(boolean landscape) {
        return Util.getMainGlobalVisibleRect();
    }

    /**
     * Sizes the popup to the main visible rectangle, then shows it with its top-left corner at
     * that rectangle's left and top, so the blur covers exactly that area.
     */
    public void showAt(View parent, boolean showTrash) {
        Rect windowRect = getVisibleRect(Util.isLandscape());
        setWindowLayoutMode(windowRect.width(), windowRect.height());
        update(windowRect.left, windowRect.top, windowRect.width(), windowRect.height());

        View trash = contentLayout.findViewById(R.id.popup_main_blur_trash);
        // INVISIBLE keeps the trash image's space in the layout, unlike GONE, so the rest of the
        // popup does not shift between calls.
        trash.setVisibility(showTrash ? View.VISIBLE : View.INVISIBLE);

        // set position
        showAtLocation(parent, Gravity.TOP | Gravity.LEFT, windowRect.left, windowRect.top);
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // After dismissal the view references and the static instance are dropped, so the next
        // show() inflates a new layout. showAt must not be called on this object again because
        // contentLayout is now null.
        contentLayout = null;
        resourceManager = null;

        instance = null;
    }
}
