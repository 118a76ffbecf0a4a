package app.callflow;

import android.app.Notification;
import android.os.Build;

import com.pririra.service.visualars.emptyview.VisibilityChangedListener;
import com.pririra.service.visualars.textview.TVService;

/** Puts the text viewer service in the foreground (id 2000) once its empty view is shown. */
public class TVVisibilityChangedListener implements VisibilityChangedListener {
    public final TVService service;

    public TVVisibilityChangedListener(TVService service) {
        this.service = service;
    }

    public void onVisibilityChanged(int visibility, Notification.Builder builder) {
        if (visibility == 0) {
            if (Build.VERSION.SDK_INT >= 34) {
                this.service.startForeground(2000, builder.build(), 1073741824);
            } else {
                this.service.startForeground(2000, builder.build());
            }
        }
    }
}
