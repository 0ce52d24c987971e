/*
 * Shows a splash screen for five seconds while the application's Controller prepares an
 * interstitial, then opens Main. If an ad is loaded when the delay ends, it is shown and Main
 * opens only after the ad is closed; otherwise Main opens at once. Either way the splash finishes
 * itself, so back does not return to it.
 */
package com.obdefen.tvsctv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.obdefen.tvsctv.konyo.Controller;

public class Splash extends AppCompatActivity {
    private Controller admobApp;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);
        admobApp= (Controller) getApplication();
        admobApp.createWallAd();
        admobApp.requestNewInterstitial();

        // The 5000 ms delay gives the ad request time to load; the check runs only once, so an ad
        // that loads later is not shown here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(admobApp.isAdLoaded()){
                    Log.d("MUNCUL IKLAN", "DISINI");
                    admobApp.displayLoadedAd();
                    // setAdListener replaces any listener the Controller's ad already had, and
                    // navigation waits for onAdClosed.
                    admobApp.mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(Splash.this, Main.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    });

                }
                else{
                    Log.d("GAK MUNCUL IKLAN", "DISINI");
                    Intent i = new Intent(Splash.this, Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
        }, 5000);

    }

    @Override
    protected void onDestroy() {
        // Removing all pending callbacks keeps the delayed runnable from starting Main after the
        // splash has been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
