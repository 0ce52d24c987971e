// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): ad events, never fired.
package com.google.android.gms.ads;

/**
 * The real `AdListener` also has `onAdFailedToLoad` and `onAdOpened`; only these two exist here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
