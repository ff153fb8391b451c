package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google's advertising id: one id for this device, made the first time it is asked
 * for.
 */
public class AdvertisingIdClient {
    private static String id;

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Never throws and makes up a random id, unlike Google's, which reads the device's id.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        System.out.println("google: advertising id " + id);
        return new Info(id);
    }
}
