package com.lanmebex.grace.pythagorassquare.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the next ad into the interstitial once the shown one closes, so that one is ready again.
 */
public class DefaultAdListener extends AdListener {
    private InterstitialAd interstitialAd;

    public DefaultAdListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClosed() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
