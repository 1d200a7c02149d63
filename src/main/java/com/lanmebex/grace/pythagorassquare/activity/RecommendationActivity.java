package com.lanmebex.grace.pythagorassquare.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanmebex.grace.pythagorassquare.R;

/**
 * RecommendationActivity class represents the recommendation screen.
 * <p>
 * The class implements the View.OnClickListener interface so you should override onClick method.
 * in onClick:
 * - ibBack. If the user 'click' that button then the app goes back.
 */
public class RecommendationActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Called when the activity is starting.
     * <p>
     * setContentView -- to set the activity content from a layout resource.
     * gets a View of the underlying window and set activity state
     * gets the height of the status bar and update the layout
     * <p>
     * setOnClickListener:
     * ibBack, ibQuestion, btnDownload.
     *
     * @param savedInstanceState To display the full activity in the previous state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_recommendation);


        // The system can clear the hide-navigation flags, so they are reapplied on every
        // visibility change.
        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibilityMode();
            }
        });


        // Using the status bar height as top padding keeps content below the status bar in the
        // full-screen layout.
        findViewById(R.id.activity).setPadding(0, getStatusBarHeight(), 0, 0);


        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.ibQuestion).setOnClickListener(this);
        findViewById(R.id.btnDownload).setOnClickListener(this);
    }


    /**
     * Called when the current window has change focus.
     *
     * setSystemUiVisibilityMode -- set activity state.
     *
     * @param hasFocus The current focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // Only regaining focus, e.g. after a dialog closes, reapplies the flags.
        if (hasFocus) {
            setSystemUiVisibilityMode();
        }
    }


    /**
     * Called when a view has been clicked.
     * <p>
     * Only the back button is handled.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack: {
                onBackPressed();
                break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and the
        // padding is then 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
        return statusBarHeight;
    }


    private View setSystemUiVisibilityMode() {
        View decorView = getWindow().getDecorView();
        // Sets a stable full-screen layout with the navigation bar hidden in sticky immersive
        // mode. Returning the decor view lets onCreate attach its listener.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(options);
        return decorView;
    }
}
