/*
 * Wraps the ad SDK for one activity. initializeAd starts the SDK with the app id from string
 * resources, and loadAd sends a default request to that activity's banner.
 */
package com.alnetec.chordvoicing;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

class AdHelper {

    private Activity activity;

    AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void initializeAd() {
        String adId = this.activity.getResources().getString(R.string.ad_app_id);
        Context applicationContext = this.activity.getApplicationContext();
        MobileAds.initialize(applicationContext, adId);
    }

    public void loadAd() {
        // The activity's layout must already hold R.id.adView, so call this after setContentView.
        AdView adView = this.activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
