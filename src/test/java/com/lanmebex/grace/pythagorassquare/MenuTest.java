/*
 * Tests the menu opened from the square. Its buttons start the instruction, about and
 * recommendation screens, or view intents for the store and social links. The language dialog
 * survives a screen turn, and an accepted language changes the texts, shows a toast, stores the
 * locale and carries back to the square. The setup starts the menu from the square's for-result
 * intent only by peeking it, so a later test can still take that intent to hand the menu's result
 * back with returnResult. click presses a menu button and takes the intent it started.
 */
package com.lanmebex.grace.pythagorassquare;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.activity.AboutAppActivity;
import com.lanmebex.grace.pythagorassquare.activity.InstructionActivity;
import com.lanmebex.grace.pythagorassquare.activity.MatrixActivity;
import com.lanmebex.grace.pythagorassquare.activity.MenuActivity;
import com.lanmebex.grace.pythagorassquare.activity.RecommendationActivity;
import com.lanmebex.grace.pythagorassquare.widget.AdvancedRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu, the language switch and the recommendation screen.
 */
public class MenuTest extends AppTest {

    private MatrixActivity matrix;
    private MenuActivity menu;

    @Before
    public void openTheMenu() {
        saveProfile("Anna 5/3/1990 " + R.mipmap.avatar_blue);
        matrix = launch();
        matrix.findViewById(R.id.ibMenu).performClick();
        // Peeking leaves the intent queued; acceptedLanguageChangesTheTextsAndIsStored takes it
        // later with getNextStartedActivityForResult to return the result.
        menu = start(shadowOf(matrix).peekNextStartedActivityForResult().intent);
    }

    private Intent click(int id) {
        menu.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each click reads
        // only the intent it caused.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void menuOpensItsScreensAndPages() {
        // The instruction screen is checked only by the component the intent names; it is never
        // started.
        assertEquals(InstructionActivity.class.getName(), click(R.id.btnInstruction).getComponent().getClassName());

        menu.findViewById(R.id.btnAboutApp).performClick();
        Activity about = next(menu);
        assertTrue(about instanceof AboutAppActivity);
        assertEquals(View.VISIBLE, about.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.llButtons).getVisibility());
        about.findViewById(R.id.ibBack).performClick();
        assertTrue(about.isFinishing());

        assertEquals(Uri.parse("market://details?id=com.lanmebex.grace.pythagorassquare"), click(R.id.btnRateApp).getData());
        assertEquals("https://www.facebook.com/groups/sample.studio", click(R.id.btnFacebook).getDataString());
        assertEquals("https://www.instagram.com/sample.studio", click(R.id.btnInstagram).getDataString());
        assertEquals("https://vk.com/sample_studio", click(R.id.btnVkontakte).getDataString());

        // With no store to take the market link, Rate falls back to the store's web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lanmebex.grace.pythagorassquare"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The browser resolves only an intent matching this one, so Rate's web link must equal it
        // for the click to succeed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), click(R.id.btnRateApp).getData());
    }

    @Test
    public void buyOpensTheRecommendationAndBackClosesIt() {
        menu.findViewById(R.id.btnDownload).performClick();
        Activity recommendation = next(menu);
        assertTrue(recommendation instanceof RecommendationActivity);
        recommendation.findViewById(R.id.ibBack).performClick();
        assertTrue(recommendation.isFinishing());
    }

    private AdvancedRecyclerView openLanguages() {
        menu.findViewById(R.id.ibLanguage).performClick();
        // Idling lets the dialog fragment's transaction commit before it is looked up by tag.
        idle();
        DialogFragment dialog = (DialogFragment) menu.getFragmentManager().findFragmentByTag("select_language_dialog");
        return dialog.getDialog().findViewById(R.id.arvLanguages);
    }

    private static String centred(AdvancedRecyclerView languages) {
        return ((TextView) centre(languages).findViewById(R.id.tvLanguage)).getText().toString();
    }

    @Test
    public void acceptedLanguageChangesTheTextsAndIsStored() {
        // A Russian context is built up front so the expected Russian strings can be read whatever
        // locale the app holds at the time.
        Context russian = app.createConfigurationContext(russianConfiguration());
        openLanguages();
        // Turning the screen makes the menu and the open dialog anew.
        menu = turn();
        DialogFragment turned = (DialogFragment) menu.getFragmentManager().findFragmentByTag("select_language_dialog");
        AdvancedRecyclerView languages = turned.getDialog().findViewById(R.id.arvLanguages);
        // Before any switch, the dialog opens centred on English.
        assertEquals("English", centred(languages));

        // The buttons sit in the dialog beside the list, so they are found from the list's root
        // view.
        languages.getRootView().findViewById(R.id.btnCancel).performClick();
        idle();
        // Cancel leaves the texts as they were, read from the menu's own resources.
        assertEquals(menu.getString(R.string.menu_activity__btn_instruction), ((TextView) menu.findViewById(R.id.btnInstruction)).getText().toString());

        languages = openLanguages();
        // Scrolls one item past the centred language, which is Russian.
        languages.smoothScrollToPosition(languages.getChildAdapterPosition(centre(languages)) + 1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Русский", centred(languages));
        languages.getRootView().findViewById(R.id.btnAccept).performClick();
        idle();

        assertEquals(russian.getString(R.string.menu_activity__btn_instruction), ((TextView) menu.findViewById(R.id.btnInstruction)).getText().toString());
        assertEquals(russian.getString(R.string.menu_activity__toast_lang_message), ShadowToast.getTextOfLatestToast());
        // The locale is stored in Locale.toString form, the same "ru_RU" that StartTest stores
        // before a later start.
        assertEquals("ru_RU", preferences().getString("APP_LOCALE", null));

        menu.findViewById(R.id.ibBack).performClick();
        // Back finishes the menu, and its result is handed to the square, which must then show its
        // title in Russian.
        returnResult(matrix, shadowOf(matrix).getNextStartedActivityForResult().intent, menu);
        assertEquals(russian.getString(R.string.matrix_activity__tv_title), ((TextView) matrix.findViewById(R.id.tvTitle)).getText().toString());
        // Reopening the dialog starts on the stored language rather than English.
        assertEquals("Русский", centred(openLanguagesAgain()));
    }

    /** The menu opened anew from the square, as after the switch. */
    private AdvancedRecyclerView openLanguagesAgain() {
        matrix.findViewById(R.id.ibMenu).performClick();
        menu = start(shadowOf(matrix).peekNextStartedActivityForResult().intent);
        return openLanguages();
    }

    private static Configuration russianConfiguration() {
        Configuration configuration = new Configuration();
        configuration.setLocale(new Locale("ru", "RU"));
        return configuration;
    }
}
