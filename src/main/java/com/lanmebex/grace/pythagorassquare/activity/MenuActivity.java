/*
 * Menu screen: buttons open the instruction, about and recommendation screens, the app's store
 * page for rating, three social network pages, and a language picker dialog. Each external link is
 * first launched as a separate no-history task. If no app can handle that, it falls back to a
 * plain ACTION_VIEW intent. The dialog receives the LanguageService built in onCreate.
 * onConfigurationChanged re-reads the title and button labels, then shows a toast. Immersive mode
 * and status bar padding work as on the other screens.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.dialog.SelectLanguageDialog;
import com.lanmebex.grace.pythagorassquare.service.LanguageService;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    private LanguageService languageService;

    /**
     * The title and these five buttons are kept as fields because onConfigurationChanged resets
     * their text. The social buttons are only given listeners.
     */
    private TextView tvTitle;
    private Button btnInstruction;
    private Button btnAboutApp;
    private Button btnDownload;
    private Button btnMoreApps;
    private Button btnRateApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibilityMode();
            }
        });
        final View root = findViewById(R.id.activity);
        root.setPadding(0, getStatusBarHeight(), 0, 0);

        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.ibLanguage).setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);
        btnInstruction = findViewById(R.id.btnInstruction);
        btnInstruction.setOnClickListener(this);
        btnAboutApp = findViewById(R.id.btnAboutApp);
        btnAboutApp.setOnClickListener(this);
        btnDownload = findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(this);
        btnMoreApps = findViewById(R.id.btnMoreApps);
        btnMoreApps.setOnClickListener(this);
        btnRateApp = findViewById(R.id.btnRateApp);
        btnRateApp.setOnClickListener(this);

        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnInstagram).setOnClickListener(this);
        findViewById(R.id.btnVkontakte).setOnClickListener(this);

        // The service is created before the fragment lookup so that a dialog restored by the
        // system can be handed it.
        languageService = new LanguageService(this);
        // A language dialog that the system made anew, e.g. after a rotation, is given it again.
        SelectLanguageDialog selectLanguageDialog = (SelectLanguageDialog) getFragmentManager().findFragmentByTag("select_language_dialog");
        // A null result means no dialog with that tag is attached.
        if (selectLanguageDialog != null) {
            selectLanguageDialog.setLanguageService(languageService);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack :
                onBackPressed();
                break;
            case R.id.btnInstruction :
                startActivity(new Intent(MenuActivity.this, InstructionActivity.class));
                break;
            case R.id.btnAboutApp :
                startActivity(new Intent(MenuActivity.this, AboutAppActivity.class));
                break;
            case R.id.btnDownload :
                startActivity(new Intent(MenuActivity.this, RecommendationActivity.class));
                break;
            case R.id.btnRateApp :
                Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older devices get the
                // other two flags alone. NO_HISTORY drops the external screen once the user leaves
                // it, and MULTIPLE_TASK opens a fresh task each time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                } else {
                    googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(googlePlayIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.btnFacebook :
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/sample.studio"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                } else {
                    facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(facebookIntent);
                } catch (ActivityNotFoundException e) {
                    // The fallback reuses the same address but without the task flags.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/sample.studio")));
                }
                break;
            case R.id.btnInstagram :
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample.studio"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                } else {
                    instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample.studio")));
                }
                break;
            case R.id.btnVkontakte :
                Intent vkontakteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/sample_studio"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    vkontakteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                } else {
                    vkontakteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(vkontakteIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/sample_studio")));
                }
                break;
            case R.id.ibLanguage :
                // The arguments 24 and 1.5f are passed as they are. The tag given to show must
                // match the one onCreate searches for, or a restored dialog gets no
                // LanguageService.
                SelectLanguageDialog selectLanguageDialog = SelectLanguageDialog.newInstance(24, 1.5f);
                selectLanguageDialog.setContext(MenuActivity.this);
                selectLanguageDialog.setLanguageService(languageService);
                selectLanguageDialog.show(getFragmentManager(), "select_language_dialog");
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setSystemUiVisibilityMode();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { //refresh texts when user changes language
        tvTitle.setText(R.string.menu_activity__tv_title);
        btnInstruction.setText(R.string.menu_activity__btn_instruction);
        btnAboutApp.setText(R.string.menu_activity__btn_about_app);
        btnDownload.setText(R.string.menu_activity__btn_buy);
        btnMoreApps.setText(R.string.menu_activity__btn_more_apps);
        btnRateApp.setText(R.string.menu_activity__btn_rate_app);
        super.onConfigurationChanged(newConfig);
        Toast.makeText(MenuActivity.this, R.string.menu_activity__toast_lang_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns 0 when the platform defines no status_bar_height dimen, so the padding is then 0.
     */
    public int getStatusBarHeight() { //find status bar height
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the decor view so onCreate can chain the visibility listener onto it.
     */
    private View setSystemUiVisibilityMode() { //reset immersive mode
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return decorView;
    }

}
