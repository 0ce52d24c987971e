/*
 * Plays a video stream whose address and title arrive as extras m2 and m1, and shows an
 * interstitial ad on entry. onCreate first asks the application's Controller to create and request
 * its ad, then loads a local InterstitialAd. If the Controller already holds a loaded ad, that ad
 * is shown; otherwise the local one is shown as soon as its own load completes. A progress dialog
 * stays up from onCreate until PreparedListener dismisses it and starts playback. The hide, show
 * and toggle helpers share the mVisible flag.
 */
package com.obdefen.tvsctv;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obdefen.tvsctv.konyo.Controller;

public class Player extends AppCompatActivity {
    VideoView videoview;
    ProgressDialog pDialog;
    /**
     * Local ad, shown only when the Controller reports no loaded ad at the moment onCreate checks.
     */
    private InterstitialAd interstitial;
    private Controller admobApp;


    @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video);
            admobApp= (Controller) getApplication();
            admobApp.createWallAd();
            admobApp.requestNewInterstitial();

            interstitial= new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.inter_id));

            AdRequest adRequest= new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            // Only one ad is shown here: either the Controller's loaded ad, or the local
            // interstitial from its onAdLoaded callback.
            if(admobApp.isAdLoaded()){
                Log.d("MUNCUL IKLAN", "DISINI");
                admobApp.displayLoadedAd();
            }
            else{
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                });
            }

            videoview = (VideoView) findViewById(R.id.VideoView);
            Intent getData = getIntent();
            String judul = getData.getStringExtra("m1");
            String link = getData.getStringExtra("m2");
            // mVisible starts true, so a first toggle call hides the action bar.
            mVisible = true;

            pDialog = new ProgressDialog(this);
            pDialog.setTitle(getIntent().getStringExtra("m1") + " streaming, please wait..!");
            pDialog.setMessage("Buffering...");
            pDialog.setIndeterminate(false);
            // Because the dialog is cancelable, back can close it before the stream is ready, and
            // onPrepared still dismisses it and starts playback later.
            pDialog.setCancelable(true);
            pDialog.show();
            setTitle(getIntent().getStringExtra("m1"));
            Log.e("Link dan judul ", (judul + " " +link));

            try { // controls
                MediaController mediaController = new MediaController(Player.this);
                mediaController.setAnchorView(videoview);
                // Any exception from building the controller or parsing extra m2 is logged below,
                // and the VideoView is then left without a source.
                Uri video = Uri.parse(getIntent().getStringExtra("m2"));
                videoview.setMediaController(mediaController);
                videoview.setVideoURI(video);



            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            videoview.requestFocus();
            videoview.setOnPreparedListener(new PreparedListener());
            // This second controller replaces the one anchored above. Releasing the back key while
            // these controls have focus finishes the activity, and the event still goes on to the
            // default handling.
            videoview.setMediaController(new MediaController(this) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event)
                {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        // getContext returns the Context given to this controller's constructor,
                        // which is this activity, so the cast holds.
                        AppCompatActivity activity = (AppCompatActivity) getContext();
                        activity.finish();
                    }
                    return super.dispatchKeyEvent(event);
                }
            });

        }

    /**
     * The isLoaded guard prevents showing an ad whose load has not finished; the method is only
     * called from onAdLoaded.
     */
    private void showInterstitial(){
        if(interstitial!= null&& interstitial.isLoaded()){
            interstitial.show();
        }
    }
        /**
         * Runs once the stream is ready: it closes the buffering dialog first, then starts
         * playback, so the dialog covers the whole buffering wait.
         */
        class PreparedListener implements MediaPlayer.OnPreparedListener {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                videoview.start();
            }
        }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private static final int UI_ANIMATION_DELAY = 300;
    /**
     * Applies sticky immersive flags to the video view, hiding the status and navigation bars
     * while the layout-stable flag keeps the content from shifting.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            videoview.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    private boolean mVisible;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Picks hide or show from mVisible, and each of those methods updates the flag, so repeated
     * calls alternate.
     */
    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }
    /**
     * Hides the action bar when one exists and records the hidden state.
     */
    private void hide() {
        // Hide UI first
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mVisible = false;
    }

    /**
     * Sets flags that lay the video out behind the system bars, then records the visible state.
     */
    @SuppressLint("InlinedApi")
    private void show() {
        // Show the system bar

        videoview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mVisible = true;
    }
    /**
     * Returning false leaves each touch unconsumed, so the touched view still handles it normally.
     */
    private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;
        }
    };




}
