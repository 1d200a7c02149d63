/*
 * Starts the Mobile Ads SDK with the app id and loads one default ad request into the ad view of
 * the given activity. initAdMob looks the view up by R.id.adView, so it must run after the
 * activity's layout is set; otherwise findViewById returns null and loadAd throws.
 */
package com.lanmebex.grace.pythagorassquare.service;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanmebex.grace.pythagorassquare.R;

public class AdMobService {
    public final static String ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";
    public final static String ADMOB_INTERSTITIAL_ID = "a-app-pub-0000000000000000/0000000000";

    private Activity activity;

    public AdMobService(Activity activity) {
        this.activity = activity;
    }

    public void initAdMob() {
        MobileAds.initialize(activity, ADMOB_ID);

        AdView adView = activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
