package com.ixlevia.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.tagmanager.CustomTagProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** ixlevia helpers started the way the app (or its outside host) starts them. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    /** Tag bridge: the Tag Manager container makes the custom tag by its class name and hands it
     *  the tag's parameters; a click tag goes to analytics as click_event, user_ keys as user properties. */
    @Test
    public void tagBridgeSendsTheTagToAnalytics() throws Exception {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        int before = analytics.events.size();
        CustomTagProvider tag = (CustomTagProvider) Class.forName("com.ixlevia.trade.FunctionCall")
                .getDeclaredConstructor().newInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("category", "order");
        params.put("label", "buy");
        params.put("user_grade", "A");
        tag.execute(params);

        assertEquals(before + 1, analytics.events.size());
        Map.Entry<String, Bundle> sent = analytics.events.get(before);
        assertEquals("click_event", sent.getKey());
        assertEquals("buy", sent.getValue().getString("label"));
        assertEquals("order", sent.getValue().getString("category"));
        assertNull(sent.getValue().getString("user_grade"));
        assertEquals("A", analytics.userProperties.get("user_grade"));
    }

    /** The auto-dismissing notice shows the message it is given. */
    @Test
    public void autoDismissPopupShowsItsMessage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View anchor = new View(activity);
        activity.setContentView(anchor);
        AutoDismissPopup popup = AutoDismissPopup.getInstance(activity);
        popup.showMessage(anchor, "order filled");

        ViewGroup row = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals("order filled", ((TextView) row.getChildAt(1)).getText().toString());
        popup.dismiss();
    }
}
