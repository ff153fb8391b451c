package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer: prints and keeps each tracked event.
 */
public class AppsFlyerLib {
    public static final List<String> events = new ArrayList<>();
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Sends nothing and keeps only the name, unlike AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("appsflyer: trackEvent " + eventName + " " + eventValues);
        events.add(eventName);
    }
}
