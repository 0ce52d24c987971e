/*
 * Holds one interstitial ad for the whole application, set up with the ad unit id from string
 * resources. `createWallAd` must run before the other methods, which all dereference
 * `mInterstitialAd`.
 */
package com.obdefen.tvsctv.konyo;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obdefen.tvsctv.R;

public class Controller extends Application {
    public InterstitialAd mInterstitialAd;

    public void createWallAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_id));
    }

    public void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdLoaded() {
        return mInterstitialAd.isLoaded();
    }

    public void displayLoadedAd() {
        mInterstitialAd.show();
    }
}
