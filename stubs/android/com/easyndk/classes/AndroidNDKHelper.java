package com.easyndk.classes;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native side: it holds the receiver of its calls, makes those calls,
 * and prints and keeps every message sent back to it.
 */
public class AndroidNDKHelper {
    public static final List<String> messages = new ArrayList<>();
    private static Object receiver;

    public static void SetNDKReciever(Object object) {
        receiver = object;
    }

    public static void SendMessage(String message) {
        System.out.println("native <- " + message);
        messages.add(message);
    }

    /**
     * The native side calls the receiver's method of that name with the JSON arguments, and gets
     * what it returns.
     */
    public static Object call(String method, JSONObject args) throws Exception {
        return receiver.getClass().getMethod(method, JSONObject.class).invoke(receiver, args);
    }
}
