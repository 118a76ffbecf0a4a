package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.visualars.webview.WVLayout;

public class HomeKeyReceiver extends BroadcastReceiver {
    public final String homeAction = ResourceStrings.decode("");
    public final String reasonExtra = ResourceStrings.decode("");
    public final String homePressedReason = ResourceStrings.decode("");
    public final String homeLongPressedReason = ResourceStrings.decode("");
    public final WVLayout layout;

    public HomeKeyReceiver(WVLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ResourceStrings.decode(""))) {
            String reason = intent.getStringExtra(ResourceStrings.decode(""));
            if (reason != null && WVLayout.getLayoutHomeListener(layout) != null) {
                if (reason.equals(ResourceStrings.decode(""))) {
                    WVLayout.getLayoutHomeListener(layout).onHomePressed();
                } else if (reason.equals(ResourceStrings.decode(""))) {
                    WVLayout.getLayoutHomeListener(layout).onHomeLongPressed();
                }
            }
        }
    }
}
