package app.callflow;

import android.view.View;
import android.view.ViewTreeObserver;

import com.pririra.service.visualars.emptyview.VisualArsEmptyView;

/** Reports the viewer's blank overlay visibility (with its notification) once laid out, then stops listening. */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VisualArsEmptyView emptyView;

    public GlobalLayoutListener(VisualArsEmptyView emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void onGlobalLayout() {
        View view = VisualArsEmptyView.getBlankView(emptyView);
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (VisualArsEmptyView.getVisibilityChangedListener(emptyView) != null) {
            VisualArsEmptyView.getVisibilityChangedListener(emptyView).onVisibilityChanged(view.getVisibility(),
                    VisualArsEmptyView.getNotificationBuilder(emptyView));
        }
    }
}
