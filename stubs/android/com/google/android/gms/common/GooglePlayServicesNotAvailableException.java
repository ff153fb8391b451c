package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' error when they are missing.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
