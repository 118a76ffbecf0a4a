// Stand-in for Firebase Analytics (com.google.firebase.analytics), which is not served as a
// plain Maven artifact here: events are kept in memory and written to the log, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
    }

    private static FirebaseAnalytics instance;

    /** Logged events: name and parameters, oldest first. */
    public final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();
    public String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new HashMap.SimpleEntry<>(name, params));
        Log.d("FirebaseAnalytics", name + " " + params);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
