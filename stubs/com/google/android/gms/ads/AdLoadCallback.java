// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), not served here: no ad ever loads.
package com.google.android.gms.ads;

/** Load result of a full-screen ad; here only onAdFailedToLoad is ever called. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** Stand-in only: what every load here ends in, posted to the main thread like the SDK's callbacks. */
    public static void failLater(final AdLoadCallback<?> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError());
            }
        });
    }
}
