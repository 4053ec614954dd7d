/*
 * Stand-in for the Google Mobile Ads SDK's AdView (the real SDK is not served here).
 * A plain View that layouts can hold; loading a banner fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad server here: the request is taken and nothing is shown. */
    public void loadAd(AdRequest adRequest) {
    }
}
