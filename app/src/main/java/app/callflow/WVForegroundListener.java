/*
 * Moves the WVService into the foreground with notification id 3000, built from the given builder,
 * when the reported visibility is 0. Other values do nothing.
 */
package app.callflow;

import android.app.Notification;
import android.os.Build;

import com.pririra.service.visualars.emptyview.VisibilityChangedListener;
import com.pririra.service.visualars.webview.WVService;

public class WVForegroundListener implements VisibilityChangedListener {
    public final WVService service;

    public WVForegroundListener(WVService service) {
        this.service = service;
    }

    public void onVisibilityChanged(int visibility, Notification.Builder builder) {
        switch(visibility) {
            case 0:
                // From API 34 the three-argument startForeground is used, which also takes a
                // foreground service type. Earlier releases use the two-argument form.
                if (Build.VERSION.SDK_INT >= 34) {
                    this.service.startForeground(3000, builder.build(), 1073741824);
                } else {
                    this.service.startForeground(3000, builder.build());
                }
                return;
        }

    }
}
