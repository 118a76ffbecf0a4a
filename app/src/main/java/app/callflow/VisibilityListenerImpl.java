package app.callflow;

import android.app.Notification;
import android.os.Build;

import com.pririra.service.callquest.infopush.IPPService;
import com.pririra.service.visualars.emptyview.VisibilityChangedListener;

/** Puts the IPP service in the foreground (id 5000) once its empty view is shown (twin of WVForegroundListener). */
public class VisibilityListenerImpl implements VisibilityChangedListener {
    public final IPPService service;

    public VisibilityListenerImpl(IPPService service) {
        this.service = service;
    }

    public void onVisibilityChanged(int visibility, Notification.Builder builder) {
        if (visibility == 0) {
            if (Build.VERSION.SDK_INT >= 34) {
                this.service.startForeground(5000, builder.build(), 1073741824);
            } else {
                this.service.startForeground(5000, builder.build());
            }
        }
    }
}
