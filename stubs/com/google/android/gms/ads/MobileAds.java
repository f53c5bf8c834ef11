// Stand-in for Google Mobile Ads' MobileAds: takes the global request configuration, which no ad
// network here reads.
package com.google.android.gms.ads;

public class MobileAds {
    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
