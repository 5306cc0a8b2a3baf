// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), not served here: no ad ever loads.
package com.google.android.gms.ads;

/** The error every load ends with here (no ad is ever served). */
public final class LoadAdError {
    LoadAdError() {
    }
}
