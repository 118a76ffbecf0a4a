// Stand-in for the marketing-event SDK (com.igaworks.v2.core): events are kept in memory and
// written to the log, nothing is sent; no deferred deep link ever arrives.
package com.igaworks.v2.core;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBrixRm {

    public interface DeferredDeeplinkListener {
        void onReceiveDeferredDeeplink(String deeplink);
    }

    /** Event attributes. */
    public static class AttrModel {
        public final Map<String, Object> attrs = new HashMap<>();

        public AttrModel setAttrs(String key, Object value) {
            attrs.put(key, value);
            return this;
        }
    }

    /** Sent events: name and attributes (null without), oldest first. */
    public static final List<Map.Entry<String, AttrModel>> events = new ArrayList<>();

    private static DeferredDeeplinkListener deeplinkListener;

    public static void event(String name) {
        event(name, null);
    }

    public static synchronized void event(String name, AttrModel attrs) {
        events.add(new HashMap.SimpleEntry<>(name, attrs));
        Log.d("AdBrixRm", name + (attrs == null ? "" : " " + attrs.attrs));
    }

    public static void setDeferredDeeplinkListener(DeferredDeeplinkListener listener) {
        deeplinkListener = listener;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause() {
    }

    public static void onDestroy(Activity activity) {
    }
}
