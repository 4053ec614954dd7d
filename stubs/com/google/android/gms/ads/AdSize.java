/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (the real SDK is not served here).
 * The app only passes it on to AdView.
 */
package com.google.android.gms.ads;

public class AdSize {
}
