/*
 * Robolectric tests of AdManager's shared static state: launching the main activity creates one
 * interstitial with the app's ad unit ID, and a banner stays hidden until its listener hears a
 * load.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mellalin.photos.util.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdManagerTest {

    @Before
    public void setUp() {
        Fixtures.setUp();
        // AdManager keeps these in static fields, which outlive a single test, so each test starts
        // from a cleared state.
        AdManager.interstitialAd = null;
        AdManager.interstitialAdID = null;
        AdManager.isLoadAds = false;
    }

    @Test
    public void startCreatesTheInterstitialWhichNeverShowsUnfilled() throws Exception {
        // One seeded photo lets the launch run through its normal load.
        Fixtures.jpeg("Camera", "a.jpg", "2024-07-14 12:00");
        FirstActivity activity = Fixtures.launch();

        InterstitialAd shared = AdManager.interstitialAd;
        assertNotNull(shared);
        assertEquals(activity.getString(R.string.intertial_ad_id_admob), AdManager.interstitialAdID);

        // Asking to show and then to load again with no ad filled must neither set isLoadAds nor
        // replace the interstitial.
        AdManager.getInstance().DisplayAd(activity);
        Fixtures.settle();
        AdManager.getInstance().LoadFullScreenAdd(0);
        assertFalse(AdManager.isLoadAds);
        assertSame(shared, AdManager.interstitialAd);
    }

    @Test
    public void bannerStaysHiddenUntilAnAdLoads() {
        Context context = RuntimeEnvironment.getApplication();
        AdManager.getInstance().LoadFullScreenAdd(0);

        final AdListener[] heard = new AdListener[1];
        final int[] failed = {-1};
        // Wraps whatever listener LoadBanner installs: the original is kept in heard, and failures
        // pass through failed before reaching it.
        AdView banner = new AdView(context) {
            @Override
            public void setAdListener(final AdListener listener) {
                heard[0] = listener;
                super.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        failed[0] = errorCode;
                        listener.onAdFailedToLoad(errorCode);
                    }
                });
            }
        };
        AdManager.getInstance().LoadBanner(banner);
        Fixtures.settle();
        // No ad loads in the test, so the failure arrives with code 3 and the banner stays hidden.
        assertEquals(3, failed[0]);
        assertEquals(View.GONE, banner.getVisibility());

        // Calling the captured listener directly simulates a successful load.
        heard[0].onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
