// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), not served here: no ad ever loads.
package com.google.android.gms.ads;

/** An ad request; it carries nothing here. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
