package app.callflow;

import android.view.View;
import android.view.ViewTreeObserver;

import com.pririra.service.callquest.emptyview.CallQuestEmptyView;

/** Reports the empty overlay's visibility (with its notification) once it is laid out, then stops listening. */
public class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CallQuestEmptyView emptyView;

    public OverlayLayoutListener(CallQuestEmptyView emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void onGlobalLayout() {
        View view = CallQuestEmptyView.getOverlayView(emptyView);
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (CallQuestEmptyView.getVisibilityListener(emptyView) != null) {
            CallQuestEmptyView.getVisibilityListener(emptyView).onVisibilityChanged(view.getVisibility(),
                    CallQuestEmptyView.getNotificationBuilder(emptyView));
        }
    }
}
