/*
 * Shows one non-focusable popup holding an icon and a single line of text, sized and placed from a
 * rectangle built from the screen height and scaled sizes. getInstance hands out the shared
 * instance. On the first call while hidden, showMessage builds the layout and shows the window;
 * later calls only replace the text and refresh lastShownTime. createLayout also starts a Timer
 * that runs a TimeoutTask bound to this popup. Every dismissal goes through onDismiss, which
 * clears shown and calls release, stopping the timer and dropping the shared instance so the next
 * getInstance builds a fresh popup.
 */
package com.ixlevia.main;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoDismissPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_UNDEFINED = 0;

    private static AutoDismissPopup mInstance;
    /**
     * Orientation of the layout last applied; updateLayoutMode compares against it to skip
     * re-layouts that would change nothing.
     */
    private boolean landscape = false;
    private FrameLayout rootLayout = null;
    private ImageView iconView = null;
    private TextView messageView = null;
    /**
     * Delay before the first timer run and the period of later runs, in milliseconds, both passed
     * to Timer.schedule in createLayout.
     */
    public final long durationInMillis = 4000l;
    public final long intervalInMillis = 1000l;
    private Timer timer = null;
    private TimerTask timerTask;
    private final int iconSize = Util.calcMainResize(20, 1);
    /**
     * True from the end of showMessage until onDismiss; it decides whether showMessage rebuilds
     * and shows the window or only swaps the text.
     */
    private boolean shown = false;
    long lastShownTime = 0;

    /**
     * Created lazily on the first call; the context passed to later calls is ignored until release
     * clears mInstance.
     */
    public static AutoDismissPopup getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AutoDismissPopup(context);
        }
        return mInstance;
    }

    private AutoDismissPopup(Context context) {
        super(context);

        // One task per instance, bound to this popup; release drops it.
        timerTask = new TimeoutTask(this);
    }

    public void createLayout(Context context) {
        // Keeps the popup from taking focus, so input stays with the window underneath.
        setFocusable(false);
        setBackgroundDrawable(ResourceManager.getSingleNineImage(PopupStringUtil.decryptString("")));

        // Seeds the orientation state so updateLayoutMode reacts only to a real change.
        landscape = Util.isLandscape();

        rootLayout = new FrameLayout(context);
        rootLayout.setPadding(Util.calcResize(5, 1), 0, 0, 0);

        LinearLayout grpLayout = new LinearLayout(context);
        grpLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        params.rightMargin = Util.calcMainResize(6, 1);

        iconView = new ImageView(context);

        messageView = new TextView(context);
        messageView.setTypeface(ResourceManager.getFont());
        // COMPLEX_UNIT_PX makes the size count as raw pixels rather than scaled sp.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
        messageView.setTextColor(ResourceManager.getColor(10));

        grpLayout.addView(iconView, params);
        grpLayout.addView(messageView);
        rootLayout.addView(grpLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));

        setContentView(rootLayout);

        setOnDismissListener(this);

        timer = new Timer();
        // The first run comes after durationInMillis, then repeats every intervalInMillis until
        // release cancels the timer.
        timer.schedule(timerTask, durationInMillis, intervalInMillis);
    }

    public void release() {
        if (rootLayout != null) {
            rootLayout = null;
        }

        // Cancelling stops further task runs; clearing mInstance below makes getInstance build a
        // new popup next time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timerTask = null;

        mInstance = null;
    }

    /**
     * left stays 0, so the width is the calcMainResize value for 180 and the height the calcResize
     * value for 24; top is the screen height for the requested orientation.
     */
    private Rect computeRect(boolean inForLand) {
        Rect rect = new Rect(0, 0, 0, 0);

        int height = Util.calcResize(24, 0);

        rect.top = Util.GetScreenHeight(inForLand);    // bottom
        rect.right = rect.left + Util.calcMainResize(180, 1);
        rect.bottom = rect.top + height + 0;

        return rect;
    }

    public void updateLayoutMode(int mode) {
        // Only 2 counts as landscape; 1, 0 and any other value take the portrait branch. Example:
        // with landscape false, mode 2 computes the landscape rect, resizes and moves the window
        // and sets landscape true, and a second call with 2 returns at once.
        if (mode == ORIENTATION_LANDSCAPE) {
            if (landscape) return;

            Rect rect = computeRect(true);
            setWindowLayoutMode(rect.width(), rect.height());
            update(rect.left, rect.top, rect.width(), rect.height());

            landscape = true;
        } else {
            if (landscape == false) return;

            Rect rect = computeRect(false);
            setWindowLayoutMode(rect.width(), rect.height());
            update(rect.left, rect.top, rect.width(), rect.height());

            landscape = false;
        }
    }

    public void showMessage(View view, String message) {
        // Size, position and layout are applied only while hidden; a message that arrives while
        // the popup is shown just replaces the text.
        if (shown == false) {
            createLayout(view.getContext());

            Rect rect = computeRect(Util.isLandscape());

            setWindowLayoutMode(rect.width(), rect.height());
            update(rect.left, rect.top, rect.width(), rect.height());

            // x is rect.left (0) and y is rect.top, the screen height, offset from the top with
            // horizontal centring.
            showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, rect.left, rect.top);
        }

        TextView tempTv = (TextView) rootLayout.findViewById(R.id.popup_main_message_content1);
        // Hides a view with this id if one exists under rootLayout; the null check covers its
        // absence.
        if (null != tempTv) tempTv.setVisibility(View.GONE);

        messageView.setText(message);

        lastShownTime = SystemClock.uptimeMillis();

        shown = true;
    }

    public void dismissIfShown() {
        if (shown) dismiss();
    }

    public void onAnchorChanged(View anchor, int anchorId) {
    }

    @Override
    public void onDismiss() {
        shown = false;
        release();
    }

    @Override
    public void onClick(View v) {
        dismissIfShown();
    }
}
