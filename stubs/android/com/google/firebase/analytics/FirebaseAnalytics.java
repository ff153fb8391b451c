package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase analytics: prints and keeps each event.
 */
public class FirebaseAnalytics {
    public static final List<String> events = new ArrayList<>();
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Ignores params and sends nothing, unlike Firebase.
     */
    public void logEvent(String name, Bundle params) {
        System.out.println("firebase: logEvent " + name);
        events.add(name);
    }
}
