/*
 * Shows a launcher-themed screen for one second and then routes to AboutAppActivity or
 * MatrixActivity, based on the FIRST_LAUNCH flag in the shared preferences file. While no
 * USER_SETTINGS entry exists, it saves the device locale string. Once ProfileActivity has stored
 * settings, it applies the saved locale to the app resources instead. Leaving the screen before
 * the delay ends cancels the routing and finishes the activity.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.service.AdMobService;

import java.util.Locale;

/**
 * SplashActivity -- launcher screen.
 * <p>
 * MobileAds.initialize -- initializes the Google Mobile Ads
 * <p>
 * Stores the current locale on first start.
 * Restores the stored app locale once the user settings exist.
 */
public class SplashActivity extends AppCompatActivity {


    /**
     * These keys are shared with ProfileActivity, which writes USER_SETTINGS and sets FIRST_LAUNCH
     * to false.
     */
    public final static String APP_PREFERENCES = "APP_PREFERENCES";
    public final static String FIRST_LAUNCH = "FIRST_LAUNCH";


    public final static String USER_SETTINGS = "USER_SETTINGS";


    public final static String APP_LOCALE = "APP_LOCALE";


    /**
     * The delay is in milliseconds.
     */
    private static final int DELAY = 1000;


    private Handler handler;
    private Runnable runnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme is set before super.onCreate so it applies to the window that is about to be
        // created.
        setTheme(R.style.AppTheme_Launcher);


        super.onCreate(savedInstanceState);


        MobileAds.initialize(this, AdMobService.ADMOB_ID);


        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibilityMode();
            }
        });


        // The flag is added as true only when it is missing, so a false value written by
        // ProfileActivity is never overwritten.
        if (!getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).contains(FIRST_LAUNCH)) {
            getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).edit().putBoolean(FIRST_LAUNCH, true).apply();
        }


        if (!getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).contains(USER_SETTINGS)) {
            // The stored value is the Locale's string form, such as "ru_RU", and it is saved again
            // on every start until user settings exist.
            getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).edit().putString(APP_LOCALE, String.valueOf(getResources().getConfiguration().locale)).apply();
        } else {
            String locale = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).getString(APP_LOCALE, "");
            // The stored string is split on underscores. For example, "ru_RU" gives Locale("ru",
            // "RU"), while "en" has no second part and gives an empty country.
            String[] splitLocale = locale.split("_");
            String country = splitLocale.length > 1 ? splitLocale[1].toUpperCase() : "";
            getResources().getConfiguration().setLocale(new Locale(splitLocale[0], country));
            getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
        }


        handler = new Handler();
        // The Runnable is kept in a field so onPause can remove it; otherwise it could start the
        // next screen after this one has gone away.
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                if (getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).contains(FIRST_LAUNCH)) {


                    // A missing or true flag leads to AboutAppActivity. False, which
                    // ProfileActivity stores after saving, leads to MatrixActivity.
                    if (getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).getBoolean(FIRST_LAUNCH, false)) {
                        startActivity(new Intent(SplashActivity.this, AboutAppActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, MatrixActivity.class));
                    }
                }
                finish();
            }
        }, DELAY);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        if (hasFocus) {
            setSystemUiVisibilityMode();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any pause cancels the pending routing and closes the splash, so no next screen is
        // started.
        handler.removeCallbacks(runnable);
        finish();
    }


    private View setSystemUiVisibilityMode() {
        View decorView = getWindow().getDecorView();
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(options);
        return decorView;
    }
}
