/*
 * Loads and shows Mobile Ads interstitials and banners. Ad state sits in static fields behind a
 * lazily created singleton, so createAd has to run first: it stores the ad unit id and creates the
 * shared interstitial that LoadFullScreenAdd shows, and without it getAd returns null and nothing
 * appears. After each close the shared interstitial reloads itself, ready for the next show.
 * DisplayAd and LoadBanner work on their own ad objects.
 */
package com.mellalin.photos.util;

import android.content.Context;
import android.view.View;

import com.mellalin.photos.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManager {
    public static InterstitialAd interstitialAd;
    public static String interstitialAdID;
    private static Context context;

    public static boolean isLoadAds, isAddFree;
    private static AdManager singleton ;

    /**
     * Created on the first call and returned on every later one.
     */
    public static AdManager getInstance() {
        if (singleton == null) {
            singleton = new AdManager();
        }
        return singleton;
    }



    public void createAd(Context mContext) {

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B769ECEB881FA330217B5AE1E274C3B0");
        testDeviceIds.add("C0D5BDF2164F20DB64BA5F8BF4F2EF7D");
        testDeviceIds.add("79AAFABAF8E8463B2BCBE2C9AF4104D1");
        // Marks the listed devices as test devices in the global request configuration, which
        // applies to every later ad request in the app.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        interstitialAdID = mContext.getResources().getString(R.string.intertial_ad_id_admob);
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(interstitialAdID);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();

        interstitialAd.loadAd(adRequest);

        // Once the user closes the ad, a fresh request loads the same object again so a later
        // LoadFullScreenAdd can show it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
    /**
     * With value 0 the loaded ad shows every time and isLoadAds is set; otherwise it shows with a
     * one-in-value chance, e.g. value 3 gives nextInt results 0, 1 or 2 and shows only on 0. A
     * negative value makes nextInt throw IllegalArgumentException.
     */
    public void LoadFullScreenAdd(int value) {
        Random random = new Random();
        if (value == 0) {
            InterstitialAd ad = getAd();
            if (ad != null && ad.isLoaded()) {
                ad.show();
                isLoadAds =  true;
            }

        } else {
            if (random.nextInt(value) == 0) {
                InterstitialAd ad = getAd();
                if (ad != null && ad.isLoaded()) {
                    ad.show();
                }
            }
        }

    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

    /**
     * Builds a separate interstitial with the unit id stored by createAd and shows it the moment
     * it loads; the shared interstitial is not touched.
     */
    public void DisplayAd(Context context) {
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(interstitialAdID);
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("339F6E7CCA009EE534B39AB1F2B7BDFF");

        AdRequest adRequest = builder.build();
        ad.loadAd(adRequest);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
            }
        });

    }



    public void LoadBanner(final AdView adView) {
        // Kept hidden until an ad actually loads, so a failed load leaves no empty space.
        adView.setVisibility(View.GONE);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
