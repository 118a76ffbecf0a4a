/*
 * Forwards home-button presses to the home-pressed listener of either a web-view layout or a
 * pop-up, whichever the receiver was built with. onReceive checks the intent action and its reason
 * extra against decoded strings, then calls onHomePressed or onHomeLongPressed.
 */
package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPEServicePopUp;
import com.pririra.service.visualars.webview.WVLayout;
import com.pririra.util.HomePressedListener;

public class HomeKeyReceiver extends BroadcastReceiver {
    public final String homeAction = ResourceStrings.decode("");
    public final String reasonExtra = ResourceStrings.decode("");
    public final String homePressedReason = ResourceStrings.decode("");
    public final String homeLongPressedReason = ResourceStrings.decode("");
    /**
     * Exactly one of layout and popup is non-null, depending on which constructor was used, and
     * listener() relies on this to choose its source.
     */
    public final WVLayout layout;
    public final IPEServicePopUp popup;

    public HomeKeyReceiver(WVLayout layout) {
        this.layout = layout;
        this.popup = null;
    }

    public HomeKeyReceiver(IPEServicePopUp popup) {
        this.layout = null;
        this.popup = popup;
    }

    /**
     * The listener is fetched anew on each call: from layout when it is present, otherwise from
     * popup.
     */
    private HomePressedListener listener() {
        return layout != null ? WVLayout.accessHomePressedListener(layout) : IPEServicePopUp.accessHomeListener(popup);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ResourceStrings.decode(""))) {
            // A missing reason extra or a null listener turns the broadcast into a no-op.
            String reason = intent.getStringExtra(ResourceStrings.decode(""));
            if (reason != null && listener() != null) {
                // Reasons other than the two decoded values are ignored.
                if (reason.equals(ResourceStrings.decode(""))) {
                    listener().onHomePressed();
                } else if (reason.equals(ResourceStrings.decode(""))) {
                    listener().onHomeLongPressed();
                }
            }
        }
    }
}
