package com.valreza.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.valreza.mainlib.push.MiraeFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import m.client.push.library.PushMessagingManager;
import m.client.push.library.utils.PushUtils;

/** mainlib features started the way the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainlibFeaturesTest {

    /** Push: a cloud message of the push library reaches the library; another one does not. */
    @Test
    public void pushMessageOfTheLibraryGoesToTheLibraryOnly() {
        MiraeFirebaseMessagingService service =
                Robolectric.buildService(MiraeFirebaseMessagingService.class).create().get();
        PushMessagingManager library = PushMessagingManager.getInstance();
        int before = library.received.size();

        service.onMessageReceived(new RemoteMessage.Builder("app@push")
                .addData(PushUtils.OWN_KEY, "1").addData("MSG", "order filled").build());
        assertEquals(before + 1, library.received.size());
        Map<?, ?> data = library.received.get(before);
        assertEquals("order filled", data.get("MSG"));

        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("MSG", "call").build());
        assertEquals(before + 1, library.received.size());
        assertTrue(library.received.stream().noneMatch(d -> d != null && "call".equals(d.get("MSG"))));
    }
}
