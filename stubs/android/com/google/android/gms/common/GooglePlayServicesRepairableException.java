package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' error when they need an update.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
