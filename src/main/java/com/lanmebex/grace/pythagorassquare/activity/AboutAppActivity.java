/*
 * Shows an about screen in one of two layouts, chosen by the FIRST_LAUNCH flag in the
 * APP_PREFERENCES store. When the flag is set, it shows the start and instruction buttons and
 * hides the banner ad and the back button. Otherwise it does the reverse. onCreate does all the
 * work once: it starts ads, keeps the window in sticky immersive mode, moves ConstraintLayout
 * bottoms to suit the chosen layout, loads five images through Glide and styles the opening of two
 * text resources. Button clicks read the flag again, so the start and instruction buttons act only
 * while it is set.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.service.AdMobService;
import com.lanmebex.grace.pythagorassquare.widget.GlideApp;

public class AboutAppActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        AdMobService adMobService = new AdMobService(this);
        adMobService.initAdMob();

        // setSystemUiVisibilityMode returns the decor view, so the listener sits on the same view
        // whose flags it sets. Any later visibility change puts the immersive flags back.
        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        setSystemUiVisibilityMode();
                    }
                }
        );

        ConstraintLayout constraintLayout = findViewById(R.id.activity);
        // Top padding equal to the status bar height starts the content below the status bar area.
        // It is 0 when the system dimension cannot be found.
        constraintLayout.setPadding(0, getStatusBarHeight(), 0, 0);

        LinearLayout llButtons = findViewById(R.id.llButtons);
        Button btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        Button btnInstruction = findViewById(R.id.btnInstruction);
        btnInstruction.setOnClickListener(this);
        ImageButton ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);
        AdView adView = findViewById(R.id.adView);

        // The flag defaults to false, so a missing FIRST_LAUNCH entry gives the ad-and-back
        // layout.
        SharedPreferences preferences = getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);

        if (preferences.getBoolean("FIRST_LAUNCH", false)) {
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies every current constraint first, so only the bottoms changed below
            // differ from the XML layout. Each bottom is cleared before it is connected again.
            constraintSet.clone(constraintLayout);
            constraintSet.clear(R.id.llButtons, ConstraintSet.BOTTOM);
            // Target id 0 is ConstraintSet.PARENT_ID, so the button row sits 28 dp above the
            // parent's bottom edge.
            constraintSet.connect(R.id.llButtons, ConstraintSet.BOTTOM,
                    0, ConstraintSet.BOTTOM,
                    dp2px(28));
            constraintSet.applyTo(constraintLayout);

            adView.setVisibility(View.GONE);
            ibBack.setVisibility(View.GONE);
        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.clear(R.id.llButtons, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.llButtons, ConstraintSet.BOTTOM,
                    0, ConstraintSet.BOTTOM, 0);
            constraintSet.clear(R.id.sv, ConstraintSet.BOTTOM);
            // The scroll view now ends 28 dp above the banner's top, so its text stops above the
            // ad instead of running under it.
            constraintSet.connect(R.id.sv, ConstraintSet.BOTTOM,
                    R.id.adView, ConstraintSet.TOP,
                    dp2px(28));
            constraintSet.applyTo(constraintLayout);

            // The buttons are hidden one by one as well as their row, even though the row's bottom
            // was pinned to the parent just above.
            llButtons.setVisibility(View.GONE);
            btnStart.setVisibility(View.GONE);
            btnInstruction.setVisibility(View.GONE);

            adView.setVisibility(View.VISIBLE);
            ibBack.setVisibility(View.VISIBLE);
        }

        // Glide.with(this) ties each image load to this activity's lifecycle.
        GlideApp.with(this)
                .load(R.drawable.image_pythagoras)
                .into((ImageView) findViewById(R.id.ivPythagoras));

        GlideApp.with(this)
                .load(R.drawable.image_egypt)
                .into((ImageView) findViewById(R.id.ivEgypt));

        GlideApp.with(this)
                .load(R.drawable.image_babylon)
                .into((ImageView) findViewById(R.id.ivBabylon));

        GlideApp.with(this)
                .load(R.drawable.image_india)
                .into((ImageView) findViewById(R.id.ivIndia));

        GlideApp.with(this)
                .load(R.drawable.image_homeland)
                .into((ImageView) findViewById(R.id.ivHomeland));

        String quote = getString(R.string.about_app_activity__tv_quote);
        SpannableString quoteSpan = new SpannableString(quote);
        Typeface lightItalic = ResourcesCompat.getFont(this, R.font.anc_lightitalic);
        // Only the style flags of the loaded font, as given by Typeface.getStyle(), go into the
        // StyleSpan, not the font face itself. The end index includes the closing guillemet: with
        // » at index 40 the span covers 0 to 40, since the end of 41 is exclusive.
        quoteSpan.setSpan(new StyleSpan(lightItalic.getStyle()), 0,
                quote.indexOf("\u00bb") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvQuote = findViewById(R.id.tvQuote);
        tvQuote.setText(quoteSpan);

        String source = getString(R.string.about_app_activity__tv_content_3);
        SpannableString sourceSpan = new SpannableString(source);
        Typeface demi = ResourcesCompat.getFont(this, R.font.anc_demi);
        // The exclusive end is one before the em dash. With the dash at index 20 the span covers 0
        // to 18, leaving the character before the dash and the dash itself unstyled.
        sourceSpan.setSpan(new StyleSpan(demi.getStyle()), 0,
                source.indexOf("\u2014") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvContent3 = findViewById(R.id.tvContent3);
        tvContent3.setText(sourceSpan);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus comes back after dialogs or other windows, which may have dropped the immersive
        // flags, so they are set again.
        if (hasFocus) {
            setSystemUiVisibilityMode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart:
                SharedPreferences preferences = getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);

                if (preferences.getBoolean("FIRST_LAUNCH", false)) {
                    startActivity(new Intent(this, ProfileActivity.class));
                    // finish removes this screen, so back from the profile screen does not return
                    // here. The instruction screen below is opened on top without finishing.
                    finish();
                }

                break;

            case R.id.btnInstruction:
                preferences = getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);

                if (preferences.getBoolean("FIRST_LAUNCH", false)) {
                    startActivity(new Intent(this, InstructionActivity.class));
                }

                break;

            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up the platform dimension named status_bar_height. getIdentifier returns 0 when it is
     * absent, so the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * For example, 28 dp on a screen with density 2.0 gives 56 px. The cast truncates any
     * fractional pixel.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Hides the navigation bar and lays the content out as if it were hidden. With sticky
     * immersive mode a swipe shows the bars only for a while, and the layout stays stable.
     */
    private View setSystemUiVisibilityMode() {
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return view;
    }

}
