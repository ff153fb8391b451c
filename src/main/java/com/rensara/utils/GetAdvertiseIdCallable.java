/*
 * Looks up the advertising id on a shared cached thread pool and hands it to a caller blocked on
 * the result. getResult wraps the given context in a task, submits it and waits on the future;
 * call then asks AdvertisingIdClient and turns the listed failures into null. Unlike EGUtil's
 * lookup, nothing is saved and the done flag is untouched. Every step logs at error level under
 * the tag "Test".
 */
package com.rensara.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetAdvertiseIdCallable implements Callable<String> {

    private Context context;

    /**
     * Threads are created on demand and reused, so no lookup queues behind another. Running off
     * the caller's thread meets the library's rule against the main thread, though getResult still
     * blocks its caller.
     */
    private static ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Private, so instances come only from getResult.
     */
    private GetAdvertiseIdCallable(Context context) {
        this.context = context;
    }
    @Override
    public String call() throws Exception {
        return getAdvertiseId();
    }

    private String getAdvertiseId() {
        String adId = null;
        try {
            Log.e("Test","getGenDeviceId:4 ");
            // Exceptions not listed below escape call and arrive in getResult as the
            // ExecutionException it prints, leaving null.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if(advertisingIdInfo!=null){
                Log.e("Test","getGenDeviceId:5 ");
                adId = advertisingIdInfo.getId();
                Log.e("Test","getGenDeviceId:6 " + adId);
            }
            Log.e("Test","getGenDeviceId:7 " + adId);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Test","getGenDeviceId:8 " + e.toString());
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("Test","getGenDeviceId:9 " + e.toString());
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            Log.e("Test","getGenDeviceId:10 " + e.toString());
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("Test","getGenDeviceId:11 " + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e("Test","getGenDeviceId:12 " + e.toString());
            e.printStackTrace();
        }
        return adId;
    }

    /**
     * Blocks the caller until the lookup finishes. Interruption or an execution failure gives
     * null. The shared pool stays open for later calls.
     */
    public static String getResult(Context context) {
        String result = null;
        GetAdvertiseIdCallable myCallable = new GetAdvertiseIdCallable(context);
        Future<String> future = pool.submit(myCallable);
        try {
            Log.e("Test","getResult: -----");
            result = future.get();

            Log.e("Test","getResult: ----------------");
            Log.e("Test","getGenDeviceId:2 "+result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Log.e("Test","getGenDeviceId: 3 "+result);
        return result;

    }
}
