package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase messaging: prints each change and keeps the topics subscribed to.
 */
public class FirebaseMessaging {
    public static final Set<String> topics = new LinkedHashSet<>();
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns void at once; Firebase's returns a Task that completes later.
     */
    public void subscribeToTopic(String topic) {
        System.out.println("firebase: subscribeToTopic " + topic);
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        System.out.println("firebase: unsubscribeFromTopic " + topic);
        topics.remove(topic);
    }
}
