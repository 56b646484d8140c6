/*
 * Splash screen that fills any missing stored settings with defaults, starts loading an
 * interstitial ad, and after five seconds either shows the ad or opens MainActivity. When a shown
 * ad is closed, the listener opens MainActivity instead. The timer and the listener share
 * mInterstitialAd, so the ad is created and its listener set before the delay is posted.
 */
package com.miretec.mliane;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;

public class Sl extends Activity {

    private InterstitialAd mInterstitialAd;
    /**
     * Preferences file named by STORAGE_NAME; MODE_PRIVATE keeps it readable only by this app.
     */
    private SharedPreferences settings;
    private String night_mode;
    private String font_size;
    private String bookmark;
    public static final String STORAGE_NAME= "AppStorage";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awsp);

        settings = getSharedPreferences(STORAGE_NAME, MODE_PRIVATE);
        night_mode = settings.getString("night_mode",null);
        font_size = settings.getString("font_size", null);
        bookmark = settings.getString("bookmark", null);
        SharedPreferences.Editor editor = settings.edit();
        // Null and empty strings both count as unset, and each default is written back, so a fresh
        // install stores "false", "18" and "[]".
        if("".equals(night_mode)|| night_mode == null){night_mode = "false";editor.putString("night_mode", "false"); editor.commit();}
        if("".equals(font_size)|| font_size == null){font_size = "18";editor.putString("font_size", "18"); editor.commit();}
        if("".equals(bookmark)|| bookmark == null){bookmark = new JSONArray().toString();editor.putString("bookmark", bookmark); editor.commit();}

        // Initialize and load the InterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Needed because when the ad is shown, the timer does not start MainActivity itself.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Load the next interstitial.
                requestNewInterstitial();
                Intent intent = new Intent(Sl.this, MainActivity.class);
                startActivity(intent);

            }
        });
        requestNewInterstitial();

        // Runs on the main thread after 5000 ms, and the activity finishes on either branch.
        new Handler().postDelayed(new Runnable() {

            /** Showing splash screen with a timer. */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent intent = new Intent(Sl.this, MainActivity.class);
                // If loading has not completed within the five seconds, this runnable opens
                // MainActivity without showing the ad.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                } else {
                    startActivity(intent);
                }
                // close this activity
                finish();
            }
        }, 5000);
    }

    private void requestNewInterstitial() {
        // Registering the emulator as a test device makes ads requested there test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
