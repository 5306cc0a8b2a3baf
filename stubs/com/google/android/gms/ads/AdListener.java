// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), not served here: no ad ever loads.
package com.google.android.gms.ads;

/** Banner events; here only onAdFailedToLoad is ever called. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
