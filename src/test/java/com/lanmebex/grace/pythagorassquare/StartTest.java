/*
 * Checks where the splash screen sends a start. With no saved profile it sets FIRST_LAUNCH, stores
 * the device locale and lands on About. With a saved profile and a stored "ru_RU" locale it
 * applies Russian to the app's resources and lands on the square. Each test prints the simple
 * class name of the screen it landed on.
 */
package com.lanmebex.grace.pythagorassquare;

import android.app.Activity;

import com.lanmebex.grace.pythagorassquare.activity.AboutAppActivity;
import com.lanmebex.grace.pythagorassquare.activity.MatrixActivity;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The splash screen routes a first and a later start; it also prints the screen that each start
 * lands on (the README's start command).
 */
public class StartTest extends AppTest {

    @Test
    public void firstStartStoresTheLocaleAndOpensAbout() {
        Activity screen = launch();
        System.out.println("first start landed on " + screen.getClass().getSimpleName());

        assertTrue(screen instanceof AboutAppActivity);
        assertTrue(preferences().getBoolean("FIRST_LAUNCH", false));
        // The stored form is Locale.toString, such as "en_US", the same form the language switch
        // writes.
        assertEquals(Locale.getDefault().toString(), preferences().getString("APP_LOCALE", null));
    }

    @Test
    public void laterStartAppliesTheStoredLocaleAndOpensTheSquare() {
        saveProfile("Anna 5/3/1990 " + R.mipmap.avatar_blue);
        // commit writes synchronously, so the launch that follows reads the locale.
        preferences().edit().putString("APP_LOCALE", "ru_RU").commit();

        Activity screen = launch();
        System.out.println("start with a profile landed on " + screen.getClass().getSimpleName());

        assertTrue(screen instanceof MatrixActivity);
        // Only the language is compared, so the check does not depend on the country part of the
        // locale.
        assertEquals("ru", app.getResources().getConfiguration().locale.getLanguage());
    }
}
