// Stand-in for the push SDK's message entry point (vendor SDK, not available): keeps the data of
// each message handed to it and counts token refreshes; there is no push server to register with.
package m.client.push.library;

import android.content.Context;

import m.client.push.library.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushMessagingManager {
    private static PushMessagingManager instance;

    public final List<Map<?, ?>> received = new ArrayList<>();
    public int tokenRefreshes;

    public static synchronized PushMessagingManager getInstance() {
        if (instance == null) {
            instance = new PushMessagingManager();
        }
        return instance;
    }

    public void messageReceived(Context context, Object remoteMessage) {
        received.add(PushUtils.dataOf(remoteMessage));
    }

    public void newToken(Context context) {
        tokenRefreshes++;
    }
}
