/*
 * Shows one item passed in by intent extras: extra m1 fills the title view, m5 the description, m3
 * is the image address and m2 the link. A banner ad loads alongside. A button hands the link and
 * title on to Player, and it is hidden when the link is the literal "error".
 */
package com.obdefen.tvsctv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Detail extends AppCompatActivity {
    private TextView judul, info;
    private Button search;
    private AdView mAdView;
    private ImageView imageView;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        judul= (TextView) findViewById(R.id.judul);
        info= (TextView) findViewById(R.id.deskripsi);
        imageView= (ImageView) findViewById(R.id.gambar);
        search= (Button) findViewById(R.id.search);


        mAdView= (AdView) findViewById(R.id.adView);
        // The banner request uses default settings and loads asynchronously, so the rest of the
        // screen fills in without waiting for it.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        Intent getData = getIntent();
        final String title = getData.getStringExtra("m1");
        final String description = getData.getStringExtra("m5");
        final String link = getData.getStringExtra("m2");
        judul.setText(title);
        info.setText(description);
        // Glide shows the launcher icon while the image loads and again if loading fails, so the
        // image view is never left empty.
        Glide.with(this).load(getData.getStringExtra("m3")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(imageView);
        if(link.equals("error")){
            search.setVisibility(View.GONE);
        }
        else{
            search.setVisibility(View.VISIBLE);
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Player reads the same keys, m2 as the stream address and m1 as its title, so the
                // key names here must match the ones Player uses.
                Intent vids = new Intent(Detail.this, Player.class);
                vids.putExtra("m2", link);
                vids.putExtra("m1", title);
                startActivity(vids);
            }
        });


    }



}
