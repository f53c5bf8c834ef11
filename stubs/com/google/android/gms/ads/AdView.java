// Stand-in for Google Mobile Ads' banner AdView: an empty View whose loads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    // The error code a request gets when no ad is available.
    private static final int NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * There is no ad network: the failure is reported on the main thread after this call returns,
     * so a listener set right after loadAd still hears it.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_FILL);
                }
            }
        });
    }
}
